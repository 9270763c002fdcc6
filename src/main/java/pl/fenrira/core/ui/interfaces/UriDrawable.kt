/*
 * Starts an asynchronous Glide load of the URI and returns a StateListDrawable right away; the
 * load's target adds the loaded image, or the placeholder on clear, as a wildcard state once it
 * arrives.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import pl.fenrira.core.loaders.RenlabexGlideModule
import pl.fenrira.core.loaders.RenlabexGlideModule.CropType

data class UriDrawable(val uri : String, private val crop : CropType) : DrawableProvider {
    /**
     * One StateListDrawable per instance is shared by every provideDrawable call, and each load
     * adds another state to it. It is not part of the data class's equality.
     */
    private val stateDrawable = StateListDrawable()
    override fun provideDrawable(context : Context) : Drawable? {
        val newDrawableCallback = object : CustomTarget<Drawable>() {
            override fun onLoadCleared(placeholder: Drawable?) {
                // The placeholder may be null.
                stateDrawable.addState(StateSet.WILD_CARD, placeholder)
            }

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {

                stateDrawable.addState(StateSet.WILD_CARD, resource)
            }
        }
        RenlabexGlideModule.load2(context, uri, RenlabexGlideModule.Options(crop))
            .into(newDrawableCallback)
        // Empty when returned, so nothing is drawn until the target adds a state.
        return stateDrawable
    }

    override fun toString() = "ImageUri(uri=$uri, crop=$crop)"
}
