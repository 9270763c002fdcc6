/*
 * Gives a view an outline taken from a RoundedBorderDrawable built from the four values of rect.
 * The view's elevation and translationZ are zeroed, so the outline clips without casting a shadow.
 */
package app.media

import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import pl.fenrira.core.ui.interfaces.RoundedBorderDrawable

class BubbleOutlineProvider(private val rect: Rect) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        view.elevation = 0f
        view.translationZ = 0f

        val drawable =
            RoundedBorderDrawable(
                Color.BLACK,
                0,
                Color.BLACK,
                rect.left,
                rect.top,
                rect.right,
                rect.bottom
            )

        // Bounds are set to the view's current size before the outline is read, so the outline
        // covers the whole view.
        drawable.setBounds(0, 0, view.width, view.height)
        drawable.getOutline(outline)
    }
}
