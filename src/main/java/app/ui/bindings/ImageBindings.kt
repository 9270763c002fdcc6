/*
 * Static binding adapters for ImageView: command icons with click handling, a tint picked from a
 * numeric level, and three Glide loaders (rounded corners, blur, keyed). The loaders clear the
 * image and stop on null input, except loadImageWithTag. Click wiring holds only weak references,
 * so a bound view does not keep its command or handler alive.
 */
package app.ui.bindings

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.resources.Colors
import app.resources.ResourceIds
import command.Command
import command.HiddenCommand
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import java.lang.ref.WeakReference
import com.bumptech.glide.Glide
import pl.fenrira.core.utils.BlurTransformation
import pl.fenrira.core.utils.RoundedTransform
import pl.fenrira.core.utils.interfaces.ObjectCallback
import com.bumptech.glide.signature.ObjectKey
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Binding-only image/tint/loading helpers.
 */
object ImageBindings {

    /**
     * View tag slot that holds the last Glide signature applied by loadImageWithTag, so a repeat
     * bind can be compared against it.
     */
    private val photoIdTagKey = ResourceIds.TAG_PHOTOID

    @JvmStatic
    fun bindCommand(view: ImageView, value: Command, handler: ObjectCallback<Any>) {
        if (value is HiddenCommand) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        // Clears a tint left from an earlier binding, such as applyLevelTint, so the command's own
        // drawable colors show.
        view.imageTintList = null
        val context: Context = view.context
        view.setImageDrawable(value.drawableFor(context))

        // Weak references: once the command or the handler has been collected, the next click
        // detaches the listener instead of running.
        val commandRef = WeakReference(value)
        val handlerRef = WeakReference(handler)
        view.setOnClickListener(View.OnClickListener { v ->
            val command = commandRef.get()
            val callback = handlerRef.get()
            if (command == null || callback == null) {
                view.setOnClickListener(null)
                return@OnClickListener
            }
            // The payload is read inside the execute callback and handed to the handler.
            command.execute { callback.accept(getPayload()) }
        })
    }

    @JvmStatic
    fun applyLevelTint(view: ImageView, level: Int) {
        var color: Int? = null
        // Only levels 20, 10, 2, 50 and 5 map to a color, e.g. level 10 gives fill_color_3; any
        // other level leaves the current tint unchanged rather than clearing it.
        when (level) {
            20 -> color = Colors.fill_color_2
            10 -> color = Colors.fill_color_3
            2 -> color = Colors.fill_color_4
            50 -> color = Colors.fill_color_5
            5 -> color = Colors.renlabex_blue
        }

        val context = view.context
        if (color != null) {
            view.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, color))
        }
    }

    @JvmStatic
    fun loadRoundedImage(view: ImageView, value: Any?, radius: Int) {
        if (value == null) {
            view.setImageDrawable(null)
            return
        }
        Glide.with(view)
            .load(value)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .transform(RoundedTransform(radius.coerceIn(10, 30)))
            .into(view)
    }

    @JvmStatic
    fun loadBlurredImage(view: ImageView, value: Any?, radius: Int, sampling: Int, signature: String?) {
        if (value == null) {
            view.setImageDrawable(null)
            return
        }
        // Loads a one-eighth-size thumbnail first and cross-fades over 200 ms; without a caller
        // signature the cache key is built from the blur settings, e.g. radius 25 and sampling 3
        // give "blur:25,3", so other settings get separate cache entries.
        Glide.with(view)
            .asBitmap()
            .load(value)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .thumbnail(0.125f)
            .signature(ObjectKey(signature ?: ("blur:$radius,$sampling")))
            .transition(BitmapTransitionOptions.withCrossFade(200))
            .transform(BlurTransformation(radius, sampling))
            .into(view)
    }

    @JvmStatic
    fun loadImageWithTag(view: ImageView, data: Any?, tag: String?, skipIfSame: Boolean) {
        // The key comes from the tag, or from data.toString() when the tag is null.
        val signature = ObjectKey(ObjectKey(tag ?: data.toString()))
        // With skipIfSame, the load is skipped when the stored key equals the new one, since
        // ObjectKey equality compares the wrapped values; otherwise the key is stored and the
        // image is always reloaded.
        if (!skipIfSame || (view.getTag(photoIdTagKey) != signature)) {
            view.setTag(photoIdTagKey, signature)
            Glide.with(view)
                .load(data)
                .signature(signature)
                .into(view)
        }
    }
}
