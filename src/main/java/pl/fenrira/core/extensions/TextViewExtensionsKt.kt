/*
 * TextView helpers: setting text from a TextProvider, where a null provider clears the text, and
 * building an AppCompatTextView in code.
 */
package pl.fenrira.core.extensions

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import pl.fenrira.core.ui.interfaces.TextProvider

fun TextView.setTextFromProvider(provider: TextProvider?) {
    text = provider?.getText(context)
}

/**
 * The text is assigned after builderAction runs, so the builder cannot override it.
 */
fun createTextView(
    context: Context,
    text: CharSequence,
    builderAction: (TextView.() -> Unit)
): TextView =
    AppCompatTextView(context, null, 0).apply { builderAction(); this.text = text }

fun View.createTextView(
    text: CharSequence,
    builderAction: (TextView.() -> Unit)
) =
    createTextView(context, text, builderAction)
