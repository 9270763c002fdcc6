/*
 * Four view modes, each tied to a fixed integer code from 0 to 3 and read through getMethod;
 * getEntries returns the cached list of all constants.
 */
package pl.fenrira.core.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ViewMethod {
    NO_VIEW(0),
    OVERLAID_VIEW(1),
    PARTIAL_VIEW(2),
    FULL_VIEW(3);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int method;

    ViewMethod(int i) {
        this.method = i;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getMethod() {
        return this.method;
    }
}
