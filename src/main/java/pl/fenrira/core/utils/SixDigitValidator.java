/*
 * A singleton UserFilter that accepts only text of exactly six digits: "012345" passes, while
 * null, "12345" and "12345a" fail.
 */
package pl.fenrira.core.utils;

import android.text.TextUtils;

import pl.fenrira.core.utils.interfaces.UserFilter;

public final class SixDigitValidator implements UserFilter {
    public static final SixDigitValidator INSTANCE;

    static {
        SixDigitValidator instance = new SixDigitValidator();
        INSTANCE = instance;
    }

    private SixDigitValidator() {
    }

    @Override
    public boolean isValid(Object value) {
        // A value that is not a CharSequence throws ClassCastException; null casts fine and yields
        // false.
        return isSixDigits((CharSequence) value);
    }

    public boolean isSixDigits(CharSequence text) {
        return text != null && text.length() == 6 && TextUtils.isDigitsOnly(text);
    }
}
