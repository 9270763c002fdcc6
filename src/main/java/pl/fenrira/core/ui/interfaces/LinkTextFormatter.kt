/*
 * Builds a medium-weight, clickable run of text tinted with the active_blue color, whose click
 * opens the given URL in whatever activity handles ACTION_VIEW.
 */
package pl.fenrira.core.ui.interfaces

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.resources.Colors
import pl.fenrira.core.extensions.appendClickable
import pl.fenrira.core.extensions.appendMedium

class LinkTextFormatter(private val context: Context) : TextJoiner {
    override fun join(text: String, url: String): CharSequence {
        val builder = SpannableStringBuilder()
        val color = ContextCompat.getColor(context, Colors.active_blue)
        val colorSpan = ForegroundColorSpan(color)
        // The builder is new, so start is 0 and the span covers all of the text.
        val start = builder.length
        builder.appendMedium {
            appendClickable(
                {
                    try {
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(url)
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                            .run { context.startActivity(this, null) }
                    } catch (ex: ActivityNotFoundException) {
                        // no activity can open the link
                    }
                },
                { append(text) }
            )
        }
        builder.setSpan(colorSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // An immutable copy of the built text is returned.
        return SpannedString(builder)
    }
}
