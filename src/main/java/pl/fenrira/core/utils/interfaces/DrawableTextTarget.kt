/*
 * Text span that starts as an empty fixed-size square state-list drawable and fills it once the
 * Glide request delivers an image. The subclass converts that image through toDisplayDrawable, and
 * the TextView is then asked to lay out again so the picture shows.
 */
package pl.fenrira.core.utils.interfaces

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.widget.TextView

abstract class DrawableTextTarget(
    private val target: TextView,
    size: Int,
    request: com.bumptech.glide.RequestBuilder<Drawable>
) : CenteredImageSpan(StateListDrawable()) {

    private val placeholder
        get() = drawable as StateListDrawable

    init {
        placeholder.setBounds(0, 0, size, size)

        request.into(object : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                this@DrawableTextTarget.placeholder
                    .addState(StateSet.WILD_CARD, null)
            }

            override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                this@DrawableTextTarget.placeholder
                    .addState(StateSet.WILD_CARD, toDisplayDrawable(resource))

                // Posting the layout request queues it on the view's message thread, where it runs
                // after the span's drawable has changed.
                target.post { target.requestLayout() }
            }
        })
    }

    abstract fun toDisplayDrawable(resource: Drawable): Drawable
}
