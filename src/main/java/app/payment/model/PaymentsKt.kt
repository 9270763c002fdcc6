/*
 * Provides helpers over a LoginItem's payment_methods: the lowest base price, the first discount,
 * and whether all prices match. It also builds the fixed list of star advantages from app
 * resources. The functions share no state and can be called in any order.
 */
package app.payment.model

import android.content.Context
import androidx.core.content.ContextCompat
import app.resources.DrawableRes
import app.resources.StringRes
import pl.fenrira.core.feature.payment.domain.model.PaymentOffer

/**
 * Returns null when payment_methods is empty; on a tie, minByOrNull keeps the first lowest entry
 * in list order.
 */
fun LoginItem.cheapestPaymentMethod(): BundlePrice? {
    return payment_methods.minByOrNull { it.base_price }
}

/**
 * Produces seven entries with ids 0 to 6 in display order. Each getDrawable result is forced with
 * !!, so a missing drawable throws NullPointerException. The entry with id 2 uses the prop_8
 * strings, so ids do not follow the resource numbers.
 */
fun createStarAdvantages(context: Context): List<StarAdvantage> {
    return buildList {
        add(
            StarAdvantage(
                id = 0,
                ico = ContextCompat.getDrawable(context, DrawableRes.ic_notifications_message_solid)!!,
                label = context.getString(StringRes.prop_1_header),
                description = context.getString(StringRes.prop_1_content)
            )
        )
        add(
            StarAdvantage(
                id = 1,
                ico = ContextCompat.getDrawable(context, DrawableRes.ic_notifications_reaction_yes_solid)!!,
                label = context.getString(StringRes.prop_2_header),
                description = context.getString(StringRes.prop_2_content)
            )
        )
        add(
            StarAdvantage(
                id = 2,
                ico = ContextCompat.getDrawable(context, DrawableRes.ic_star_club_back_decision_solid)!!,
                label = context.getString(StringRes.prop_8_header),
                description = context.getString(StringRes.prop_8_content)
            )
        )
        add(
            StarAdvantage(
                id = 3,
                ico = ContextCompat.getDrawable(context, DrawableRes.ic_notifications_spy_solid)!!,
                label = context.getString(StringRes.prop_3_header),
                description = context.getString(StringRes.prop_3_content)
            )
        )
        add(
            StarAdvantage(
                id = 4,
                ico = ContextCompat.getDrawable(context, DrawableRes.ic_star_club_no_ads_solid)!!,
                label = context.getString(StringRes.prop_4_header),
                description = context.getString(StringRes.prop_4_content)
            )
        )
        add(
            StarAdvantage(
                id = 5,
                ico = ContextCompat.getDrawable(context, DrawableRes.ic_star_club_special_profile_solid)!!,
                label = context.getString(StringRes.prop_5_header),
                description = context.getString(StringRes.prop_5_content)
            )
        )
        add(
            StarAdvantage(
                id = 6,
                ico = ContextCompat.getDrawable(context, DrawableRes.ic_notifications_message_gift_solid)!!,
                label = context.getString(StringRes.prop_6_header),
                description = context.getString(StringRes.prop_6_content)
            )
        )
    }
}

/**
 * Scans in list order and returns the first non-null discount, so later discounts are ignored;
 * returns null when no method has one.
 */
fun LoginItem.firstDiscount(): PaymentOffer?{
    return payment_methods.firstOrNull { it.discount != null }?.discount
}

fun LoginItem.allSamePrice(): Boolean{
    // An empty list counts as all the same price.
    val base = payment_methods.firstOrNull() ?: return true

    // Every price is compared against the first one; for example, base prices 10, 10, 12 give
    // false.
    return payment_methods.all { it.base_price == base.base_price }
}

/**
 * Checks for "sub" anywhere in the id, case-sensitively: "monthly_sub" matches, "SUB_1" does not.
 */
internal fun LoginItem.isSubscriptionId(): Boolean {
    return this.id.contains("sub")
}
