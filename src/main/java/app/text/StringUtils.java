/*
 * Null-safe emptiness checks for character sequences. isAllEmpty returns false as soon as any
 * argument is non-empty, and true otherwise.
 */
package app.text;

import org.apache.commons.lang3.ArrayUtils;

public abstract class StringUtils {

    public static boolean isAllEmpty(CharSequence... css) {
        // A null or zero-length argument array also counts as all empty.
        if (ArrayUtils.isEmpty(css)) {
            return true;
        }
        for (CharSequence cs : css) {
            if (isNotEmpty(cs)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }
}
