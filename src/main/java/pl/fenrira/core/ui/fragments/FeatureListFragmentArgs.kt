/*
 * Converts the feature list screen's arguments between this data class and a Bundle under the keys
 * "type", "data" and "hintEnabled": toBundle writes them and the companion's fromBundle reads them
 * back. Both directions choose Parcelable or Serializable storage by checking at runtime which
 * interface the model class implements, and throw UnsupportedOperationException when it implements
 * neither. fromBundle requires the "type" and "data" keys to be present, while a missing
 * "hintEnabled" falls back to false.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavArgs
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType

data class FeatureListFragmentArgs(
    val type: FeatureType,
    val data: FeatureList?,
    val hintEnabled: Boolean,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is made on the class, not the value, so every instance takes the same branch;
        // Parcelable wins if FeatureType implements both interfaces.
        if (Parcelable::class.java.isAssignableFrom(FeatureType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FeatureType::class.java)) {
            result.putSerializable("type", this.type as Serializable)
        } else {
            throw UnsupportedOperationException(FeatureType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(FeatureList::class.java)) {
            // A null data is still written under its key rather than left out, so fromBundle later
            // finds the key present and returns null instead of throwing.
            result.putParcelable("data", this.data)
        } else if (Serializable::class.java.isAssignableFrom(FeatureList::class.java)) {
            result.putSerializable("data", this.data as Serializable?)
        } else {
            throw UnsupportedOperationException(FeatureList::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("hintEnabled", this.hintEnabled)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FeatureListFragmentArgs {
            // Setting the class loader first lets the bundle rebuild the app's own model classes
            // when get is called below.
            bundle.classLoader = FeatureListFragmentArgs::class.java.classLoader
            val type : FeatureType
            if (bundle.containsKey("type")) {
                if (Parcelable::class.java.isAssignableFrom(FeatureType::class.java) ||
                        Serializable::class.java.isAssignableFrom(FeatureType::class.java)) {
                    // A present but null "type" entry is rejected here, unlike "data" below, which
                    // accepts null.
                    type = bundle.get("type") as FeatureType? ?:
                            throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(FeatureType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            val data : FeatureList?
            if (bundle.containsKey("data")) {
                if (Parcelable::class.java.isAssignableFrom(FeatureList::class.java) ||
                        Serializable::class.java.isAssignableFrom(FeatureList::class.java)) {
                    data = bundle.get("data") as FeatureList?
                } else {
                    throw UnsupportedOperationException(FeatureList::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing key fails even though the property is nullable; only an explicit null
                // entry yields a null data.
                throw IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue")
            }
            val hintEnabled : Boolean
            // A bundle without this key gives false, so callers may leave the hint flag out.
            if (bundle.containsKey("hintEnabled")) {
                hintEnabled = bundle.getBoolean("hintEnabled")
            } else {
                hintEnabled = false
            }
            return FeatureListFragmentArgs(type, data, hintEnabled)
        }
    }
}
