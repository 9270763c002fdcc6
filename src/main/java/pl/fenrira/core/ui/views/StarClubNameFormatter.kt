/*
 * Formats a short bundle name: the subscription name for subscription ids, and otherwise the
 * product name with the bundle's days filled into the string.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import app.payment.model.LoginItem
import app.payment.model.isSubscriptionId
import app.resources.StringRes

/**
 * @see TextFormatter
 */
internal class StarClubNameFormatter(
    private val context: Context
) : TextFormatter {

    override fun format(bundle: LoginItem): CharSequence {
        return buildString {
            if (bundle.isSubscriptionId()) {
                append(context.getString(StringRes.star_club_subscription_name_short))
            } else {
                append(context.getString(StringRes.star_club_product_name_short, bundle.days))
            }
        }
    }
}
