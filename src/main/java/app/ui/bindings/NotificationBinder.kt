/*
 * Binds a NotificationData to a NotificationView. bindNotification turns the body into styled text
 * using a parser chosen by notification type, sets the value and the text, then passes the actions
 * to addActionButtons along with a button factory. The factory gives only the first button a
 * type-dependent style. addActionButtons clears buttons from any earlier bind, then puts a lone
 * button straight into content and several buttons into a shared row.
 */
@file:JvmName("NotificationBinder")

package app.ui.bindings

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.children
import pl.fenrira.core.extensions.createButton
import pl.fenrira.core.extensions.ButtonLabelStyle
import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.models.NotificationAction
import pl.fenrira.core.models.NotificationData
import pl.fenrira.core.models.NotificationType
import pl.fenrira.core.ui.views.NotificationView
import pl.fenrira.core.utils.MapperFactory
import pl.fenrira.core.utils.interfaces.HtmlImageGetter
import app.resources.StyleRes

/**
 * Buttons of an earlier bind are replaced, so rebinding the same view does not duplicate them.
 */
private fun NotificationView.addActionButtons(
    actions: List<NotificationAction>,
    createButton: (NotificationAction, Int) -> Button
) {

    // A single action goes straight into content; several share a LinearLayout kept in content,
    // beside any view the layout itself puts there.
    val row = content.children.firstOrNull { it is LinearLayout } as LinearLayout?
    val buttonParent: ViewGroup = if (actions.size == 1) {
        content
    }
    else {
        // The row is created only the first time it is needed, and the firstOrNull search finds it
        // again on later binds.
        row ?: LinearLayout(context).also { content.addView(it, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }
    // Buttons of an earlier bind go, wherever they were put, so only this notification's remain.
    listOfNotNull(content, row).forEach { group -> group.children.filter { it is Button }.toList().forEach(group::removeView) }
    // Buttons keep the order of the actions list, and the index lets the factory style the first
    // one differently.
    actions.forEachIndexed { index, action -> buttonParent.addView(createButton(action, index), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
}

fun NotificationView.bindNotification(notification: NotificationData) {
    // Both sizes convert dp to whole pixels, truncated by toInt: at density 2.0, imgH is 56 and
    // borderW is 2.
    val imgH = (resources.displayMetrics.density * 28).toInt()
    val borderW = (resources.displayMetrics.density * 1).toInt()
    val spanned = when(notification.type) {
        // These types hand imgH + borderW to HtmlImageGetter for both size arguments, which is 58
        // at density 2.0.
        NotificationType.PHOTO_COMMENT, NotificationType.BLOG_POST, NotificationType.MODERATION ->
            notification.body.toHtmlSpanned(HtmlImageGetter(text, imgH + borderW, imgH + borderW))

        // These types skip plain HTML parsing and go through MapperFactory's formatBody with the
        // "{users}" token and the two sizes kept separate.
        NotificationType.FRIEND_ACCEPT, NotificationType.COUPLE_ACCEPT, NotificationType.FAVORITE ->
            with(MapperFactory) { notification.formatBody(text, imgH, borderW, "{users}") }

        else -> notification.body.toHtmlSpanned()
    }

    setValue(notification)
    setText(spanned)

    // A null actions list is treated as an empty one.
    addActionButtons(notification.actions ?: listOf()) { action, idx ->
        val style = if (idx == 0)
            // Only index 0 depends on the type: a FRIEND_INVITE's first button gets
            // ButtonActiveStyle_Medium and its second gets ButtonActiveStyle_Medium_Empty.
            when (notification.type) {
                NotificationType.FRIEND_INVITE, NotificationType.COUPLE_INVITE -> StyleRes.ButtonActiveStyle_Medium
                NotificationType.STAR_SOMEONE, NotificationType.PREMIUM_BUY, NotificationType.PREMIUM_END -> StyleRes.ButtonActiveStyle_Premium_Medium
                else -> StyleRes.ButtonActiveStyle_Medium_Empty
            }
        else
            StyleRes.ButtonActiveStyle_Medium_Empty

        createButton(context, action.label, style, ButtonLabelStyle)
    }
}
