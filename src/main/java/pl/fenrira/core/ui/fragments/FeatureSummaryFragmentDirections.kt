/*
 * Builds NavDirections for the two actions that leave the feature summary screen. One action goes
 * to the feature list and packs the type, optional list data and hint flag into a Bundle. The
 * other goes to the user data flow and carries no arguments.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import app.resources.ResourceIds
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import java.io.Serializable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

abstract class FeatureSummaryFragmentDirections {
    companion object {
        /**
         * hintEnabled defaults to false when the caller omits it.
         */
        fun actionFeatureSummaryFragmentToFeatureListFragment(type: FeatureType, data: FeatureList?, hintEnabled: Boolean = false): NavDirections = ActionFeatureSummaryFragmentToFeatureListFragment(type, data, hintEnabled)

        fun actionFeatureSummaryFragmentToUserDataFlow(): NavDirections = ActionOnlyNavDirections(ResourceIds.action_featureSummaryFragment_to_user_data_flow)
    }

    /**
     * As a data class, two directions with equal arguments compare equal.
     */
    private data class ActionFeatureSummaryFragmentToFeatureListFragment(
        val type: FeatureType,
        val data: FeatureList?,
        val hintEnabled: Boolean
    ) : NavDirections {
        override val actionId: Int = ResourceIds.action_featureSummaryFragment_to_featureListFragment
        /**
         * A new Bundle is built on each access. The keys "type", "data" and "hintEnabled" must
         * match the names the destination reads.
         */
        override val arguments: Bundle get() {
            val bundle = Bundle()
            // Parcelable is checked first, then Serializable; an enum type passes the Serializable
            // check and is stored with putSerializable.
            if (Parcelable::class.java.isAssignableFrom(FeatureType::class.java)) {
                bundle.putParcelable("type", type as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(FeatureType::class.java)) {
                bundle.putSerializable("type", type as Serializable)
            } else {
                throw UnsupportedOperationException(FeatureType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(FeatureList::class.java)) {
                // A null list is stored as a null entry under "data" rather than being left out.
                bundle.putParcelable("data", data as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(FeatureList::class.java)) {
                bundle.putSerializable("data", data as Serializable?)
            } else {
                throw UnsupportedOperationException(FeatureList::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            bundle.putBoolean("hintEnabled", hintEnabled)
            return bundle
        }
    }
}
