@file:JvmName("NotificationBinder")

package app.ui.bindings

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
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
 * Buttons are only added when the target container's child count differs from the action count, so
 * rebinding the same view does not duplicate them.
 */
private fun NotificationView.addActionButtons(
    actions: List<NotificationAction>,
    createButton: (NotificationAction, Int) -> Button
) {

    // A single action goes straight into content; several share a LinearLayout kept as content's
    // first child.
    val li: ViewGroup = if (actions.size == 1) {
        content
    }
    else {
        if (content.childCount > 0 && content.getChildAt(0) is LinearLayout) {
            content.getChildAt(0) as LinearLayout
        } else
            LinearLayout(context).also { content.addView(it, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT) }
    }
    // An empty action list returns here when the container is empty, so no buttons are created.
    if (li.childCount == actions.size) return
    actions.forEachIndexed { i, a ->  li.addView(createButton(a, i), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
}

fun NotificationView.bindNotification(notification: NotificationData) {
    // Inline user images are 28dp high plus a 1dp border, converted to pixels; at density 2 that
    // is 56 and 2.
    val imgH = (resources.displayMetrics.density * 28).toInt()
    val borderW = (resources.displayMetrics.density * 1).toInt()
    val spanned = when(notification.type) {
        NotificationType.PHOTO_COMMENT, NotificationType.BLOG_POST, NotificationType.MODERATION ->
            notification.body.toHtmlSpanned(HtmlImageGetter(text, imgH + borderW, imgH + borderW))

        NotificationType.FRIEND_ACCEPT, NotificationType.COUPLE_ACCEPT, NotificationType.FAVORITE ->
            with(MapperFactory) { notification.formatBody(text, imgH, borderW, "{users}") }

        else -> notification.body.toHtmlSpanned()
    }

    setValue(notification)
    setText(spanned)

    // A null action list is treated as empty.
    addActionButtons(notification.actions ?: listOf()) { action, idx ->
        val style = if (idx == 0)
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
