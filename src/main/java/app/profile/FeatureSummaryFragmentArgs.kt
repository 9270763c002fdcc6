/*
 * Converts a navigation argument Bundle into a holder for a single FeatureType through fromBundle.
 * When the "type" key is absent, the value falls back to FeatureType.UNSPECIFIED. When the key is
 * present with a null value, it is rejected with IllegalArgumentException.
 */
package app.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import pl.fenrira.core.models.FeatureType
import java.io.Serializable

data class FeatureSummaryFragmentArgs(
  val type: FeatureType
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FeatureSummaryFragmentArgs {
      bundle.classLoader = FeatureSummaryFragmentArgs::class.java.classLoader
      val __type : FeatureType
      if (bundle.containsKey("type")) {
        // The check looks at the FeatureType class itself, so for a given build it either passes
        // on every call or throws on every call.
        if (Parcelable::class.java.isAssignableFrom(FeatureType::class.java) ||
            Serializable::class.java.isAssignableFrom(FeatureType::class.java)) {
          __type = bundle.get("type") as FeatureType?
              ?: throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
        } else {
          throw UnsupportedOperationException(FeatureType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __type = FeatureType.UNSPECIFIED
      }
      return FeatureSummaryFragmentArgs(__type)
    }
  }
}
