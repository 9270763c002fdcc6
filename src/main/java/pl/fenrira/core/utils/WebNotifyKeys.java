/*
 * Inserts the given key into fixed patterns: "5" gives "webNotifyR5" and "webNotifyR5Click".
 */
package pl.fenrira.core.utils;

public abstract class WebNotifyKeys {

    public static String buildClickKey(final String key) {
        return String.format("webNotifyR%sClick", key);
    }

    public static String buildKey(final String key) {
        return String.format("webNotifyR%s", key);
    }

}
