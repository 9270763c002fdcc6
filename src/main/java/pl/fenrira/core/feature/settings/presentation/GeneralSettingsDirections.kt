/*
 * Builds the navigation action from general settings to the payment star activity; it carries only
 * the action id, no arguments.
 */
package pl.fenrira.core.feature.settings.presentation

import app.resources.ResourceIds
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

abstract class GeneralSettingsDirections {

    companion object {

        fun toPaymentStarActivity(): NavDirections =
            ActionOnlyNavDirections(ResourceIds.action_generalSettings_to_paymentStarActivity)
    }
}
