/*
 * Refreshes the navigation drawer's counters and the star entry's subheader from the user's
 * Counters and an optional offer. updateCounters walks every menu item and, by id, either sets a
 * numeric counter, using zero when counters are null, or hands the star entry to
 * updateSolnoTixItem. That helper picks a subheader and a PromotionPriority, trying in order an
 * offer with a non-empty key, a star end time still in the future, and the first-star flag, or
 * else clears both. applyPriorityStyle then maps the priority to a text appearance, a badge icon
 * and the view's activated state.
 */
package app.menu4

import androidx.core.widget.TextViewCompat
import app.offer.Offer
import pl.renlabex.app.R
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.PromotionPriority
import pl.fenrira.core.ui.views.MenuItemView
import pl.fenrira.core.ui.views.NavigationView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun NavigationView.updateCounters(
    counters: Counters?,
    solnotixOffer: Offer?,
) {
    val menu = menu
    // Items whose ids are not matched below are left untouched.
    repeat(menu.size()) { index ->
        val item = menu.getItem(index)
        when (val itemId = item.itemId) {
            R.id.solnotix_flow -> updateSolnoTixItem(
                itemId = itemId,
                counters = counters,
                solnotixOffer = solnotixOffer,
            )

            R.id.destination_notifications -> setItemCounter(
                id = itemId,
                counter = counters?.notifications ?: 0,
            )

            R.id.destination_viewers -> setItemCounter(
                id = itemId,
                counter = counters?.views ?: 0,
            )

            R.id.destination_friends -> setItemCounter(
                id = itemId,
                counter = counters?.friends ?: 0,
            )

            R.id.destination_votes -> setItemCounter(
                id = itemId,
                counter = counters?.votes ?: 0,
            )

            R.id.destination_yesno -> setItemCounter(
                id = itemId,
                counter = counters?.decisions ?: 0,
            )
        }
    }
}

/* -------------------- PRIVATE HELPERS -------------------- */

private fun NavigationView.updateSolnoTixItem(
    itemId: Int,
    counters: Counters?,
    solnotixOffer: Offer?,
) {
    // If the menu has no view for this item, nothing is updated.
    val itemView = getMenuItemView(itemId) ?: return

    // Null counters clear the entry even when an offer is present, because this check runs before
    // the offer branch.
    if (counters == null) {
        applyPriorityStyle(itemView, null)
        itemView.setSubHeader(null)
        return
    }

    when {
        // An offer with a non-empty key takes precedence over any star state and gets the
        // highlighted style with the badge icon.
        solnotixOffer != null && solnotixOffer.key.isNotEmpty() -> {
            applyPriorityStyle(itemView, PromotionPriority.HIGH)
            itemView.setSubHeader(solnotixOffer.label)
        }

        counters.datetimeEndStar > System.currentTimeMillis() -> {
            var priority: PromotionPriority? = null
            val now = Calendar.getInstance()
            val end = Date(counters.datetimeEndStar)

            // With 36 hours left, the entry shows the extend prompt with LOW priority. With three
            // days left, it shows the end date as day and month name, and the priority stays null.
            if (end.time - now.timeInMillis <= TimeUnit.DAYS.toMillis(2)) {
                itemView.setSubHeader(R.string.club_star_expires_extend)
                priority = PromotionPriority.LOW
            } else {
                val format = SimpleDateFormat(
                    "dd MMMM",
                    Locale.getDefault()
                )
                itemView.setSubHeader(
                    itemView.resources.getString(
                        R.string.club_star_expires_date,
                        format.format(end)
                    )
                )
            }

            applyPriorityStyle(itemView, priority)
        }

        // Reached only when no usable offer exists and no future star end time is set.
        counters.firstStar == 1 -> {
            val priority = PromotionPriority.LOW
            applyPriorityStyle(itemView, priority)
            itemView.setSubHeader(R.string.club_star_sidebar_free)
        }

        else -> {
            applyPriorityStyle(itemView, null)
            itemView.setSubHeader(null)
        }
    }
}

/**
 * LOW keeps the plain text style but is the only case that activates the view. NORMAL and HIGH use
 * the highlight style, and only HIGH adds the star badge. A null priority resets all three
 * properties.
 */
private fun applyPriorityStyle(
    menuItem: MenuItemView,
    priority: PromotionPriority?
) {
    when (priority) {
        PromotionPriority.LOW -> {
            TextViewCompat.setTextAppearance(menuItem.subHeaderView, R.style.MenuItemDescriptionStyle)
            menuItem.setBadgeIcon(null)
            menuItem.isActivated = true
        }

        PromotionPriority.NORMAL -> {
            TextViewCompat.setTextAppearance(menuItem.subHeaderView, R.style.MenuItemDescriptionStyle_Highlight)
            menuItem.setBadgeIcon(null)
            menuItem.isActivated = false
        }

        PromotionPriority.HIGH -> {
            TextViewCompat.setTextAppearance(menuItem.subHeaderView, R.style.MenuItemDescriptionStyle_Highlight)
            menuItem.setBadgeIcon(R.drawable.ic_star_counter)
            menuItem.isActivated = false
        }

        else -> {
            TextViewCompat.setTextAppearance(menuItem.subHeaderView, R.style.MenuItemDescriptionStyle)
            menuItem.isActivated = false
            menuItem.setBadgeIcon(null)
        }
    }
}
