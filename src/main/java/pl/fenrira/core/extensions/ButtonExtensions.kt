/*
 * Creates AppCompatButtons inside a context themed by a style resource, and supplies a shared
 * label style for them.
 */
package pl.fenrira.core.extensions

import android.content.Context
import android.widget.Button
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatButton

fun createButton(context: Context, text: CharSequence, @StyleRes themeResId: Int, builderAction: AppCompatButton.() -> Unit): Button {
    return context.runWithThemedContext(themeResId) { AppCompatButton(this, null, 0) }.apply {
        builderAction.invoke(this)
        // The text is set after builderAction runs, so anything the action sets as text is
        // replaced by the text argument.
        this.text = text
    }
}

/** Builder action for action-button labels: shown as written, not in capitals. */
val ButtonLabelStyle: AppCompatButton.() -> Unit = { isAllCaps = false }
