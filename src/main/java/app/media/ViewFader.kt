package app.media

import android.view.View

object ViewFader {
    fun fade(view: View, duration: Long, visible: Boolean) {
        // Zero or negative duration sets visibility at once, with no alpha change.
        if (duration <= 0L) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
            return
        }
        val animator = view.animate()
        // Cancelling first stops a running fade, so its end action cannot later apply the opposite
        // visibility.
        animator.cancel()
        animator
            .setDuration(duration)
            .alpha(
                if (visible) 1F else 0F
            )
            .withEndAction { view.fadeInstant(visible) }
            .start()
    }

    private fun View.fadeInstant(visible: Boolean) {
        fade(this, 0L, visible)
    }
}
