/*
 * Supplies the argument-free NavDirections action from the share location screen to manual
 * location that HomepageNavigator uses.
 */
package pl.fenrira.core.feature.homepage.presentation

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import pl.fenrira.core.R

abstract class ShareLocationDirections private constructor() {
    companion object {
        fun createShareLocationAction(): NavDirections =
            ActionOnlyNavDirections(R.id.action_share_location_to_manual_location)
    }
}
