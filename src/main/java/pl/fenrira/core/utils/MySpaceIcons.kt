/*
 * Maps each MySpace kind to a drawable tinted dark_stone; mutate keeps the tint from reaching
 * other drawables loaded from the same resource, which share its state.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import pl.fenrira.core.models.MySpace
import app.resources.Colors
import app.resources.DrawableRes

object MySpaceIcons {
    fun getIcon(context: Context, mySpace: MySpace): Drawable {
        val resId = when(mySpace) {
            is MySpace.Website -> DrawableRes.ic_link
        }

        return ContextCompat.getDrawable(context, resId)!!.mutate().apply {
            setTint(ContextCompat.getColor(context, Colors.dark_stone))
        }
    }
}
