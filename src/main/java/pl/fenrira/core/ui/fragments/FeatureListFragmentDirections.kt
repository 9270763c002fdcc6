/*
 * Builds the navigation action from the feature list screen to the feature screen. actionToFeature
 * wraps a possibly null Feature in a private NavDirections whose actionId comes from ResourceIds
 * and whose arguments bundle is rebuilt on every access, storing the feature under "feature" as
 * Parcelable or Serializable depending on which interface the Feature class implements.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import androidx.navigation.NavDirections
import pl.fenrira.core.models.Feature
import app.resources.ResourceIds

/**
 * With a private constructor this class is never instantiated; callers go through the companion's
 * actionToFeature.
 */
class FeatureListFragmentDirections private constructor() {
    private data class ActionFeatureListFragmentToFeatureFragment(
        val feature: Feature?,
    ) : NavDirections {
        override val actionId: Int = ResourceIds.action_featureListFragment_to_featureFragment

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(Feature::class.java)) {
                    // A null feature is still written under the key, so the receiving side sees
                    // the key as present with a null value.
                    result.putParcelable("feature", this.feature as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(Feature::class.java)) {
                    result.putSerializable("feature", this.feature as Serializable?)
                } else {
                    throw UnsupportedOperationException(Feature::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        fun actionToFeature(feature: Feature?): NavDirections = ActionFeatureListFragmentToFeatureFragment(feature)
    }
}
