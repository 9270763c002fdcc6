/*
 * Loads a photo URL into a TouchImageView with Glide and keeps the load state in a view tag, so
 * data binding can read the state back. loadPhoto records Loading, then the request listener
 * records Error or Success. Each step goes through setStateIfChanged, and onStateChanged fires
 * only when the stored state actually changes. photoState is the getter for that tag.
 */
@file:JvmName("PhotoBinder")

package app.ui.bindings

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.InverseBindingListener
import com.ortiz.touchview.TouchImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import timber.log.Timber
import pl.fenrira.core.utils.UIResponseState
import app.resources.DrawableRes
import app.resources.ResourceIds

/**
 * Read this only after loadPhoto has stored a state, because an unset tag is null and the non-null
 * cast then throws.
 */
val TouchImageView.photoState: UIResponseState
    get() = getTag(ResourceIds.TAG_PHOTO_STATE) as UIResponseState


fun TouchImageView.loadPhoto(url: String?, placeholder: Drawable?,
                             onStateChanged: InverseBindingListener) {
    // The error drawable is resolved once, before the request, and is used only when no
    // placeholder is given.
    val fallback = placeholder ?: ContextCompat.getDrawable(context, DrawableRes.ic_stub_error)
    // When the tag already holds an equal Loading, nothing is reported, so reloading does not
    // notify twice.
    if (setStateIfChanged(UIResponseState.Loading))
        onStateChanged.onChange()
    Glide.with(this)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // CENTER shows the fallback at its own size instead of stretching it.
                scaleType = ImageView.ScaleType.CENTER
                setImageDrawable(fallback)
                if (setStateIfChanged(UIResponseState.Error(null, e)))
                    onStateChanged.onChange()
                // Returning true keeps the loader from applying its own error drawable over the
                // fallback.
                return true
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                Timber.d("loadPhoto -> $dataSource ; src $url")
                // FIT_CENTER scales the loaded photo to fit the view, undoing the CENTER a failed
                // load may have left.
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageDrawable(resource)
                if (setStateIfChanged(UIResponseState.Success(resource)))
                    onStateChanged.onChange()
                // Returning false lets Glide also deliver the resource to the target.
                return false
            }
        })
        .into(this)
}

/**
 * Returns true only when the stored state differed and was replaced. States are compared with
 * equals, so an equal state does not trigger onStateChanged again.
 */
fun TouchImageView.setStateIfChanged(state: UIResponseState): Boolean {
    // The tag may still be unset, so it is read directly instead of through photoState.
    if (getTag(ResourceIds.TAG_PHOTO_STATE) == state) return false
    setTag(ResourceIds.TAG_PHOTO_STATE, state)
    return true
}
