/*
 * Tints a view's background by a chat message's tip tier, with each of five tip types mapped to
 * its own color resource.
 */
@file:JvmName("ChatMessageColorKt")

package app.ui.bindings

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.resources.R
import pl.fenrira.core.models.ChatMessageType

fun View.setTintForTip(tipType: ChatMessageType) {
    val colorRes = when (tipType) {
        ChatMessageType.TIP_2 -> R.color.fill_color_4
        ChatMessageType.TIP_5 -> R.color.renlabex_blue
        ChatMessageType.TIP_10 -> R.color.fill_color_3
        ChatMessageType.TIP_20 -> R.color.fill_color_2
        ChatMessageType.TIP_50 -> R.color.fill_color_5
        else -> null
    }
    // Any other message type gives a null tint list, which clears a tint set by an earlier call
    // instead of leaving it in place.
    ViewCompat.setBackgroundTintList(
        this,
        colorRes?.let { ContextCompat.getColor(context, it) }?.let(ColorStateList::valueOf)
    )
}
