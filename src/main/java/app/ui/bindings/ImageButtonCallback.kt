package app.ui.bindings

import android.graphics.drawable.Drawable
import android.widget.ImageButton

/**
 * Progress drawable callback: any drawable change triggers view invalidate.
 * This keeps animation frames synchronized with the hosting view.
 */
class ImageButtonCallback(private val button: ImageButton) : Drawable.Callback {

    /**
     * Redrawing the button on each drawable change is what makes the progress frames appear.
     */
    override fun invalidateDrawable(who: Drawable) {
        button.invalidate()
    }

    /**
     * Schedule and unschedule requests are ignored; invalidation alone drives redraws.
     */
    override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
    }
}
