/*
 * Sets a view's activated or enabled flag, or scales its background's alpha.
 */
@file:JvmName("ViewStateKt")

package app.ui.bindings

import android.view.View

fun View.setViewActivated(activated: Boolean) {
    isActivated = activated
}

fun View.setViewEnabled(enabled: Boolean) {
    isEnabled = enabled
}

// 0f-1f
fun View.setViewAlpha(alpha: Float) {
    // An input of 1.2 gives 306, which is clamped to 255.
    background.alpha = (alpha * 255)
        .coerceIn(0f, 255f)
        .toInt()
}
