package pl.fenrira.core.utils;

import android.text.Html;

/** Message bodies arrive HTML-escaped; normalize gives the plain text shown outside the talk. */
public final class MessageText {
    private MessageText() {
    }

    public static String normalize(String message) {
        return message == null ? null : Html.fromHtml(message).toString().trim();
    }
}
