/*
 * Answers Html.ImageGetter lookups for a TextView by returning a fixed-size state-list drawable
 * for each source at once, while Glide loads the image into it without memory or disk caching. The
 * nested target puts the loaded picture into that drawable, or nothing on clear or failure.
 * Animated GIFs get this getter as their callback, so each frame invalidates the TextView.
 */
package pl.fenrira.core.utils.interfaces

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.Html
import android.util.StateSet
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey

class HtmlImageGetter(
    private val target: TextView,
    private val width: Int,
    private val height: Int
) : Html.ImageGetter, Drawable.Callback {

    /**
     * The signature mixes the target size into the key, so one URL requested at two sizes gives
     * separate Glide entries.
     */
    private fun buildCacheKey(source: String): Key = ObjectKey("imagegetter:${width}/${height}:$source")

    override fun getDrawable(source: String): Drawable {
        // One drawable per image. Bounds are fixed up front because the TextView lays out the
        // image before any bitmap has loaded.
        val imageDrawable = StateListDrawable().apply { setBounds(0, 0, width, height) }
        Glide.with(target)
                .load(source)
                .signature(buildCacheKey(source))
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(HtmlImageTarget(width, height, this, imageDrawable))

        return imageDrawable.mutate()
    }

    override fun invalidateDrawable(who: Drawable) {
        // Any frame change from a drawable that uses this callback redraws the whole TextView.
        target.invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // no-op
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        // no-op
    }

    private class HtmlImageTarget(
        width: Int,
        height: Int,
        private val callback: Drawable.Callback,
        private val stateDrawable: StateListDrawable
    ) : CustomTarget<Drawable>(width, height) {

        override fun onLoadCleared(placeholder: Drawable?) {
            stateDrawable.addState(StateSet.WILD_CARD, null)
        }

        fun showResource(resource: Drawable, transition: Transition<in Drawable>?) {
            val drawable = resource.mutate()
            stateDrawable.addState(StateSet.WILD_CARD, drawable)
            when (drawable) {
                is GifDrawable -> {
                    // Frame updates from the GIF reach invalidateDrawable above, which redraws the
                    // TextView.
                    drawable.setCallback(callback)
                    // loop forever
                    drawable.setLoopCount(-1)
                    drawable.start()
                }
            }
        }

        /**
         * A failed load leaves the slot empty instead of showing the fallback drawable Glide
         * passes in.
         */
        override fun onLoadFailed(fallbackDrawable: Drawable?) { stateDrawable.addState(StateSet.WILD_CARD, null) }

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = showResource(resource, transition)
    }
}
