/*
 * Wraps a drawable resource id as a provider: id 0 gives null, Android O and later load through
 * ContextCompat, and older versions go through AppCompat's drawable manager.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.appcompat.widget.AppCompatDrawableManager
import androidx.core.content.ContextCompat

data class DrawableResource(val resId : Int) : DrawableProvider {
    override fun provideDrawable(context : Context): Drawable? {
        if (resId == 0) return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.getDrawable(context, resId)
        } else {
            AppCompatDrawableManager.get().getDrawable(context, resId)
        }
    }

    /**
     * The label reads ImageResource, not the class name.
     */
    override fun toString() = "ImageResource(resource=$resId)"
}
