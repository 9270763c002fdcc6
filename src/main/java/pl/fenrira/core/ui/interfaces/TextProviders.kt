package pl.fenrira.core.ui.interfaces

import androidx.core.text.HtmlCompat

/**
 * Builders of TextProvider: plain text, HTML text, string resources (with format arguments) and
 * error messages.
 */
fun CharSequence.fromPlainText(): TextProvider = TextMessage(this)
@JvmName("receiverText") fun CharSequence.text(): TextProvider = TextMessage(this)
fun text(text: CharSequence): TextProvider = TextMessage(text)
fun textOf(text: CharSequence): TextProvider = TextMessage(text)
fun fromString(text: CharSequence): TextProvider = TextMessage(text)
fun stringText(text: CharSequence): TextProvider = TextMessage(text)
fun textProviderOf(text: CharSequence): TextProvider = TextMessage(text)
fun textProviderOf(resId: Int): TextProvider = StringResource(resId, emptyArray())
fun resourceText(resId: Int): TextProvider = StringResource(resId, emptyArray())
fun Int.fromTextResource(): TextProvider = StringResource(this, emptyArray())
fun Int.textRes(): TextProvider = StringResource(this, emptyArray())
fun Int.asDecision(): TextProvider = StringResource(this, emptyArray())
fun Int.formatted(vararg args: Any): TextProvider = StringResource(this, arrayOf(*args))
fun CharSequence.textWithIcon(iconId: Int): TextProvider = DrawableSuffixText(this, listOf(iconId))

/** Server text may carry HTML markup and entities; they are rendered. */
fun String.decode(): TextProvider = TextMessage(HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY))

/** An error shows its message, or its class name when it has none. */
fun Throwable.toTextProvider(): TextProvider = TextMessage(message ?: javaClass.simpleName)
fun Throwable.fromThrowable(): TextProvider = toTextProvider()
fun Throwable.asLabel(): TextProvider = toTextProvider()
fun errorText(error: Throwable): TextProvider = error.toTextProvider()
