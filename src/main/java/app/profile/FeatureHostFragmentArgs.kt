/*
 * Reads navigation arguments for a feature host screen out of a Bundle into an immutable holder.
 * fromBundle requires the "feature" key to be present and casts its value to Feature, and a
 * missing key throws IllegalArgumentException.
 */
package app.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.fenrira.core.models.Feature
import java.io.Serializable

data class FeatureHostFragmentArgs(
  val feature: Feature?
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FeatureHostFragmentArgs {
      bundle.classLoader = FeatureHostFragmentArgs::class.java.classLoader
      val __feature : Feature?
      if (bundle.containsKey("feature")) {
        if (Parcelable::class.java.isAssignableFrom(Feature::class.java) ||
            Serializable::class.java.isAssignableFrom(Feature::class.java)) {
          // A null value stored under the key is accepted and kept as null, because the property
          // is nullable.
          __feature = bundle.get("feature") as Feature?
        } else {
          throw UnsupportedOperationException(Feature::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"feature\" is missing and does not have an android:defaultValue")
      }
      return FeatureHostFragmentArgs(__feature)
    }
  }
}
