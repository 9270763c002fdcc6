/*
 * Single shared object that shows or masks an EditText's text through its end icon. attach sets
 * the icon that fits the current state. A click on the icon swaps the transformation method and
 * then calls onPrepare again, which picks the icon that fits the new state.
 */
package app.appbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.resources.DrawableRes
import pl.fenrira.core.extensions.setDrawables

object PasswordVisibilityToggle : DrawableEndTouchListener() {

    private val passwordTransformation: TransformationMethod =
            PasswordTransformationMethod.getInstance()

    private val visibleTransformation: TransformationMethod =
            HideReturnsTransformationMethod.getInstance()

    private val showIconRes = DrawableRes.ic_show

    private val hideIconRes = DrawableRes.ic_hide

    private fun withIcon(context: Context, iconDrawable: Drawable): Drawable {
        return iconDrawable
    }

    override fun onDetach(view: EditText) {
        // Called by detach before the touch listener is cleared, so the icon goes away with the
        // listener.
        view.setDrawables(end = null)
    }

    override fun onIconClicked(view: EditText) {
        // Any method other than PasswordTransformationMethod, null included, counts as visible, so
        // a click then masks the text.
        when (view.transformationMethod) {
            is PasswordTransformationMethod -> {
                // Shows the characters unmasked.
                view.transformationMethod = visibleTransformation
            }

            else -> {
                view.transformationMethod = passwordTransformation
            }
        }

        // Refreshes the icon so it matches the state just set.
        onPrepare(view)
    }

    override fun onPrepare(view: EditText) {
        // Masked text gets the show icon and visible text the hide icon, so the icon names what a
        // click will do.
        when (view.transformationMethod) {
            is PasswordTransformationMethod -> {
                val icon = ContextCompat.getDrawable(view.context, showIconRes)!!
                view.setDrawables(
                        end = withIcon(view.context, icon))
            }

            else -> {
                val icon = ContextCompat.getDrawable(view.context, hideIconRes)!!
                view.setDrawables(
                        end = withIcon(view.context, icon))
            }
        }
    }
}
