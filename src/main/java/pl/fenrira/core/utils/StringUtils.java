package pl.fenrira.core.utils;

import java.util.ArrayList;
import java.util.List;

/** Text helpers of the cams room. */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The lines of a text, trimmed, blank ones left out (a special room's title: its first line is
     * the promo shown over the stream); null for a null text.
     */
    public static List<String> split(String text) {
        if (text == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if (!line.trim().isEmpty()) {
                parts.add(line.trim());
            }
        }
        return parts;
    }
}
