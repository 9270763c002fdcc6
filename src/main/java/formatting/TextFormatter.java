package formatting;

import androidx.core.text.HtmlCompat;

/** Turns a text that may carry simple HTML markup (bold, italics, line breaks) into styled text. */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static CharSequence format(CharSequence text) {
        if (text == null) return "";
        return HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
