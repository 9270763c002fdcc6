/*
 * A ViewSwitcher with two center-cropped image views that loads images with Glide and fades
 * between them. The first load goes straight into the visible view. Each later load goes into the
 * hidden view. When Glide reports that view's resource ready, a posted task calls showNext, which
 * runs the fade animations and swaps which view is current. Every request is signed with a key
 * built from the model's toTag text and the target view's id.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.annotation.AnimRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.Glide

open class GlideCrossFadeView(
    context: Context, attrs: AttributeSet?
) : ViewSwitcher(context, attrs) {

    /**
     * Read once, by applyAnimations during construction.
     */
    @get:AnimRes
    open val fadeIn: Int = android.R.anim.fade_in

    @get:AnimRes
    open val fadeOut: Int = android.R.anim.fade_out

    open val glide: RequestManager by lazy { Glide.with(this) }

    /**
     * Kept as a single instance so that removeCallbacks can cancel a swap that is already posted.
     */
    private val showNextTask = Runnable { showNext() }

    private var initialized = false

    init {
        isClickable = false
        isFocusable = false
        isFocusableInTouchMode = false

        applyAnimations(context)
        attachImageViews()
    }

    private fun applyAnimations(context: Context) {
        inAnimation = AnimationUtils.loadAnimation(context, fadeIn)
        outAnimation = AnimationUtils.loadAnimation(context, fadeOut)
    }

    private fun attachImageViews() {
        // attachViewToParent skips the addView override. Index 0 starts visible and index 1
        // hidden, so the first showNext fades to index 1.
        attachViewToParent(createImageView(), 0, generateDefaultLayoutParams())
        attachViewToParent(
            createImageView().apply { visibility = View.INVISIBLE }, 1, generateDefaultLayoutParams()
        )
    }

    private fun createImageView() = AppCompatImageView(context).apply {
        id = ViewCompat.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        // A child added through addView is visible only if it ends up the sole child; otherwise it
        // starts hidden.
        child?.visibility = if (childCount == 1) View.VISIBLE else View.INVISIBLE
    }

    override fun generateDefaultLayoutParams() = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * For model "a.jpg" and view id 42, the key is "CROSSFADE-a.jpg-42". A null model gives
     * "CROSSFADE--42".
     */
    private fun createTransitionKey(target: View, model: Any?) =
        ObjectKey("CROSSFADE-${model.toTag()}-${target.id}")

    fun load(
        model: Any?, block: (RequestBuilder<Drawable>) -> Unit
    ) {
        // block runs after the signature is set, so the caller can still change or replace the
        // request's options before into starts it.
        val builder = glide.asDrawable().load(model)
        if (initialized) {
            // The hidden child. If it is not an ImageView, nothing is loaded.
            val v = (nextView as? ImageView) ?: return
            builder.listener(CrossFadeListener())
                .signature(createTransitionKey(v, model))
                .also(block)
                .into(v)
        } else {
            // Set before the cast check, so even an early return sends the next call down the
            // cross-fade path.
            initialized = true
            val v = (currentView as? ImageView) ?: return
            builder.signature(createTransitionKey(v, model))
                .also(block)
                .into(v)
        }
    }

    open fun Any?.toTag(): String {
        return this?.toString().orEmpty()
    }

    private inner class CrossFadeListener : RequestListener<Drawable> {

        init {
            // Each cross-fade load creates a new listener, so starting a request drops any swap
            // still queued by the previous one.
            removeCallbacks(showNextTask)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves failure handling to Glide. No swap is posted, so the hidden
            // view stays hidden.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            post(showNextTask)
            // Returning false lets Glide set the drawable on the target. Posting runs showNext
            // after that, on a later pass of the message loop.
            return false
        }
    }
}
