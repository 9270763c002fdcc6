package app.media

import android.view.View

object ViewFader {
    fun fade(view: View, duration: Long, visible: Boolean) {
        // Zero or negative duration stops any running fade and sets visibility at once; a show
        // also restores full alpha.
        if (duration <= 0L) {
            view.animate().cancel()
            if (visible) view.alpha = 1F
            view.visibility = if (visible) View.VISIBLE else View.GONE
            return
        }
        val animator = view.animate()
        // Cancelling first stops a running fade, so its end action cannot later apply the opposite
        // visibility.
        animator.cancel()
        if (visible && view.visibility != View.VISIBLE) {
            view.alpha = 0F
            view.visibility = View.VISIBLE
        }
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
