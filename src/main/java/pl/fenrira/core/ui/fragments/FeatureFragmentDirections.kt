/*
 * Builds the navigation actions that leave the feature screen: the companion's factories return
 * NavDirections objects that the navigation component reads for an action id and an argument
 * Bundle. The list and summary actions are private value classes that pack their arguments on
 * every read of arguments and compare equal when their arguments match, while the user-data-flow
 * action carries no arguments.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ResourceIds
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import java.io.Serializable

abstract class FeatureFragmentDirections {

    private class ActionToFeatureListFragment(
        private val type: FeatureType,
        private val data: FeatureList?,
        private val hintEnabled: Boolean
    ) : NavDirections {
        override val actionId: Int
            get() = ResourceIds.action_featureFragment_to_featureListFragment

        /**
         * Built fresh on each read under the keys "type", "data" and "hintEnabled", which the
         * destination must read back under the same names.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check is on the declared class, not the value, so whichever interface
                // FeatureType implements decides the Bundle call; if it implements neither,
                // reading arguments throws.
                if (Parcelable::class.java.isAssignableFrom(FeatureType::class.java)) {
                    result.putParcelable("type", type as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(FeatureType::class.java)) {
                    result.putSerializable("type", type as Serializable)
                } else {
                    throw UnsupportedOperationException("${FeatureType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                if (Parcelable::class.java.isAssignableFrom(FeatureList::class.java)) {
                    // The nullable cast lets a null data pass through and be stored as null under
                    // "data".
                    result.putParcelable("data", data as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(FeatureList::class.java)) {
                    result.putSerializable("data", data as Serializable?)
                } else {
                    throw UnsupportedOperationException("${FeatureList::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                result.putBoolean("hintEnabled", hintEnabled)
                return result
            }

        /**
         * Value equality over all three arguments, so two actions built with equal arguments count
         * as the same direction.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToFeatureListFragment) return false
            if (type != other.type) return false
            if (data != other.data) return false
            if (hintEnabled != other.hintEnabled) return false
            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            // Standard 31-multiplier combine; a null data contributes 0.
            result = 31 * result + (data?.hashCode() ?: 0)
            result = 31 * result + hintEnabled.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionFeatureFragmentToFeatureListFragment(type=$type, data=$data, hintEnabled=$hintEnabled)"
        }
    }

    private class ActionToFeatureSummaryFragment(private val type: FeatureType) : NavDirections {
        override val actionId: Int
            get() = ResourceIds.action_featureFragment_to_featureSummaryFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Unlike the list action there is no throwing branch here: if FeatureType
                // implements neither interface, the Bundle comes back without "type".
                if (Parcelable::class.java.isAssignableFrom(FeatureType::class.java)) {
                    result.putParcelable("type", type as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(FeatureType::class.java)) {
                    result.putSerializable("type", type as Serializable)
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionToFeatureSummaryFragment) return false
            if (type != other.type) return false
            return true
        }

        override fun hashCode(): Int {
            return type.hashCode()
        }

        override fun toString(): String {
            return "ActionFeatureFragmentToFeatureSummaryFragment(type=$type)"
        }
    }

    companion object {
        /**
         * hintEnabled defaults to false when omitted, and data may be null.
         */
        fun toFeatureListFragment(
            type: FeatureType,
            data: FeatureList?,
            hintEnabled: Boolean = false
        ): NavDirections {
            return ActionToFeatureListFragment(type, data, hintEnabled)
        }

        fun toFeatureSummaryFragment(type: FeatureType): NavDirections {
            return ActionToFeatureSummaryFragment(type)
        }

        fun toUserDataFlow(): NavDirections {
            // Action-only direction that navigates by id with an empty argument set.
            return ActionOnlyNavDirections(ResourceIds.action_featureFragment_to_user_data_flow)
        }
    }
}
