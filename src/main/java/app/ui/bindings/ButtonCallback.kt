package app.ui.bindings

import android.graphics.drawable.Drawable
import android.widget.Button

/**
 * Progress drawable callback: any drawable change triggers view invalidate.
 * This keeps circular animation updates visible even though progress drawable is text span.
 */
class ButtonCallback(private val button: Button) : Drawable.Callback {

    /**
     * The drawable sits inside a text span, so it redraws only when the button is invalidated.
     */
    override fun invalidateDrawable(who: Drawable) {
        button.invalidate()
    }

    /**
     * Scheduling requests from the drawable are ignored.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
    }
}
