@file:JvmName("PhotoBinder")

package app.ui.bindings

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.InverseBindingListener
import com.ortiz.touchview.TouchImageView
import images.ImageLoader2
import logging.Logger2
import p5.g_2
import pl.fenrira.core.utils.UIResponseState
import q5.l_2
import app.resources.DrawableRes
import app.resources.ResourceIds
import w4.a_2
import z4.q_2

/**
 * Throws if read before the state tag has been set by setStateIfChanged.
 */
val TouchImageView.photoState: UIResponseState
    get() = getTag(ResourceIds.TAG_PHOTO_STATE) as UIResponseState


fun TouchImageView.loadPhoto(url: String?, placeholder: Drawable?,
                             onStateChanged: InverseBindingListener) {
    // With no placeholder, the error stub drawable is shown on failure.
    val fallback = placeholder ?: ContextCompat.getDrawable(context, DrawableRes.ic_stub_error)
    // The listener fires only on a real state change, so repeated equal states do not trigger
    // inverse binding.
    if (setStateIfChanged(UIResponseState.Loading))
        onStateChanged.onChange()
    ImageLoader2.with(this)
        .m(url)
        .p0(object : g_2<Drawable> {
            override fun onLoadFailed(
                e: q_2?,
                model: Any?,
                target: l_2<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // The fallback is centered unscaled, while a loaded photo is fitted with
                // FIT_CENTER.
                scaleType = ImageView.ScaleType.CENTER
                setImageDrawable(fallback)
                if (setStateIfChanged(UIResponseState.Error(null, e)))
                    onStateChanged.onChange()
                // Returning false lets the loader continue its own handling of the failure or
                // resource.
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: l_2<Drawable>?,
                dataSource: a_2?,
                isFirstResource: Boolean
            ): Boolean {
                Logger2.debug("loadPhoto -> $dataSource ; src $url")
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageDrawable(resource)
                if (setStateIfChanged(UIResponseState.Success(resource)))
                    onStateChanged.onChange()
                return false
            }
        })
        .A0(this)
}

/**
 * Returns true only when the stored state differs by equality from the new one.
 */
fun TouchImageView.setStateIfChanged(state: UIResponseState): Boolean {
    // The tag may still be unset, so it is read directly instead of through photoState.
    if (getTag(ResourceIds.TAG_PHOTO_STATE) == state) return false
    setTag(ResourceIds.TAG_PHOTO_STATE, state)
    return true
}
