/*
 * Subscription items map to a single fixed string. Other items get a spannable made of the day
 * count followed by the smaller-sized product text.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import app.payment.model.LoginItem
import app.payment.model.isSubscriptionId
import pl.fenrira.core.R

/*
    Builds a bundle's label: the short subscription name, or the day count followed by a smaller product name
*/

internal class SubscriptionLabelFormatter(private val context: Context) : TextFormatter {

    override fun format(bundle: LoginItem): CharSequence {

        return if (bundle.isSubscriptionId()) {
            context.getString(R.string.star_club_subscription_name_short)
        } else {
            val text = SpannableStringBuilder(bundle.days.toString())
            val span = RelativeSizeSpan(0.825f)
            val start = text.length
            // Every occurrence of the day number is removed from the formatted string so the
            // number does not appear twice. For 30 days, the formatted text "30 days" becomes "30"
            // followed by " days", with only " days" shrunk.
            text.append(context.getString(R.string.star_club_product_name_short, bundle.days).replace(
                bundle.days.toString(),
                ""
            ))
            // The span starts right after the digits and scales the appended text to 0.825 of
            // normal size.
            text.setSpan(span, start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            SpannedString(text)
        }
    }

}
