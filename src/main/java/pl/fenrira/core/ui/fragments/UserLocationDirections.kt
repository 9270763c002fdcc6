/*
 * Holds the single navigation action from the user-location screen to the new-location dialog,
 * which carries no arguments.
 */
package pl.fenrira.core.ui.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ResourceIds

abstract class UserLocationDirections {

    companion object {
        fun toNewUserLocationDialog(): NavDirections {
            return ActionOnlyNavDirections(ResourceIds.action_user_location_to_newUserLocationDialog)
        }
    }
}
