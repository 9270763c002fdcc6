/*
 * Clickable text span that runs a navigation lambda on the NavController found from the clicked
 * view. Any exception goes to an error handler, which discards it by default, and the text is
 * drawn without underline unless asked.
 */
package pl.fenrira.core.utils.interfaces

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.findNavController

open class NavigationLinkSpan(
    private val onNav: NavController.() -> Unit,
    private val onError: (Exception) -> Unit = IgnoreErrorHandler::ignore,
    private val underlined: Boolean = false
) : ClickableSpan() {

    private object IgnoreErrorHandler {
        @JvmStatic
        fun ignore(
            @Suppress("UNUSED_PARAMETER") ignored: Exception
        ) {
            // intentionally empty
        }
    }

    override fun onClick(widget: View) {
        try {
            // findNavController throws when no controller is found from the view, and that case
            // also goes to onError.
            onNav(widget.findNavController())
        } catch (e: Exception) {
            onError(e)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = underlined
    }
}
