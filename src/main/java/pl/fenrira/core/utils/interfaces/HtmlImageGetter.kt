package pl.fenrira.core.utils.interfaces

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Html
import android.util.StateSet
import android.widget.TextView

class HtmlImageGetter(
    private val target: TextView,
    private val width: Int,
    private val height: Int
) : Html.ImageGetter, Drawable.Callback {

    private val placeholder: StateListDrawable = StateListDrawable()

    init {
        // Bounds are fixed up front because the TextView lays out the image before any bitmap has
        // loaded.
        placeholder.setBounds(0, 0, width, height)
    }

    /**
     * Width and height are part of the key so the same source loaded at another size is cached
     * separately.
     */
    private fun buildCacheKey(source: String): w4.f_2 = s5.d_2("imagegetter:${width}/${height}:$source")

    override fun getDrawable(source: String): Drawable {
        kk.d_2.b(target)
                .m(source)
                .f0(buildCacheKey(source))
                .h0(true)
                .i(z4.j_2.b)
                .x0(HtmlImageTarget(target, this, placeholder))

        // The returned drawable is filled later by HtmlImageTarget adding a wildcard state once
        // loading finishes or fails.
        return placeholder.mutate()
    }

    /**
     * Animated frames ask for a redraw through this callback; invalidating the TextView repaints
     * the span.
     */
    override fun invalidateDrawable(who: Drawable) {
        target.invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // no-op
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        // no-op
    }

    private class HtmlImageTarget(
        target: TextView,
        private val callback: Drawable.Callback,
        private val stateDrawable: StateListDrawable
    ) : q5.d_2<TextView, Drawable>(target) {

        override fun d(errorDrawable: Drawable?) {
            // On error an empty wildcard state is added, so the placeholder stays blank at its
            // preset size.
            stateDrawable.addState(StateSet.WILD_CARD, null)
        }

        fun showResource(resource: Drawable, transition: r5.d_2<in Drawable>?) {
            val drawable = resource.mutate()
            stateDrawable.addState(StateSet.WILD_CARD, drawable)
            when (drawable) {
                is k5.c_2 -> {
                    // The callback must be set before starting, otherwise frames would not trigger
                    // a redraw of the TextView.
                    drawable.setCallback(callback)
                    // loop forever
                    drawable.n(-1)
                    drawable.start()
                }
            }
        }

        override fun onLoadFailed(fallbackDrawable: Drawable?) { stateDrawable.addState(StateSet.WILD_CARD, null) }

        override fun onResourceReady(resource: Drawable, transition: r5.d_2<in Drawable>?) = showResource(resource, transition)
    }
}
