/*
 * String and Spanned helpers: locale-aware capitalizing of the first character, rewriting URL
 * spans, blank and email checks, slicing between delimiter characters and HTML parsing through
 * HtmlCompat.
 */
@file:JvmName("StringExtensionsKt")

package pl.fenrira.core.extensions

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.URLSpan
import androidx.core.text.HtmlCompat
import androidx.core.util.PatternsCompat
import java.util.Locale

fun String.capitalize(): String = capitalize(Locale.getDefault())

fun String.capitalize(locale: Locale): String =
    if (isNotEmpty()) {
        buildString {
            // Only a lowercase first character changes, and uppercase(locale) may return more than
            // one character, e.g. ß becomes SS.
            append(this@capitalize[0].let { if (it.isLowerCase()) it.uppercase(locale) else it })
            append(this@capitalize.substring(1))
        }
    } else {
        this
    }

inline fun Spanned.mapUrlSpans(crossinline transform: (String) -> String?): Spanned
{
    // Spans are edited on a copy, so the receiver is left untouched.
    return SpannableStringBuilder(this).apply {
        getSpans(0, length, URLSpan::class.java).forEach { span ->
            val spanStart = getSpanStart(span)
            val spanEnd = getSpanEnd(span)
            val spanFlags = getSpanFlags(span)

            // transform may return null, which yields a URLSpan with a null URL.
            val newSpan = URLSpan(transform(span.url))
            removeSpan(span)
            setSpan(newSpan, spanStart, spanEnd, spanFlags)
        }
    }
}

val String.nullIfBlank: String?
    get() = if (TextUtils.getTrimmedLength(this) == 0) null else this

val String?.isEmail: Boolean
    get() = this.isNullOrEmpty().not() && PatternsCompat.EMAIL_ADDRESS.matcher(this).matches()

fun String.substringBetweenChar(between: Char): String
{
    val start = indexOf(between)
    return if (start > -1)
    {
        // Keeps the first delimiter but drops the last, e.g. "x|ab|y" with '|' gives "|ab"; a
        // single occurrence gives "".
        substring(start, lastIndexOf(between))
    }
    else
    {
        ""
    }
}

/**
 * Uses legacy mode and no tag handler.
 */
fun String.toHtmlSpanned(getter: Html.ImageGetter? = null) : Spanned =
    HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY, getter, null)
