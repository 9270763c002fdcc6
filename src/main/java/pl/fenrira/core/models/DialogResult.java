/*
 * Dialog outcomes, each carrying a fixed integer code from -1 to 2 returned by getValue;
 * getEntries exposes a list built once from values().
 */
package pl.fenrira.core.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DialogResult {
    CANCELED(-1),
    UNKNOWN(0),
    OK(1),
    ERROR(2);

    private static final EnumEntries<DialogResult> entries = EnumEntriesKt.enumEntries(DialogResult.values());
    private final int value;

    DialogResult(int value) {
        this.value = value;
    }

    public static EnumEntries<DialogResult> getEntries() {
        return entries;
    }

    public final int getValue() {
        return value;
    }
}
