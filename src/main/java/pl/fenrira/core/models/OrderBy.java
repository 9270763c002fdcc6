/*
 * Sort direction whose getValue returns the ASC or DESC keyword text; getEntries exposes the
 * constants as a Kotlin EnumEntries list built once from values().
 */
package pl.fenrira.core.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OrderBy {
    ASC("ASC"),
    DESC("DESC");

    private static final EnumEntries<OrderBy> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;

    OrderBy(String value) {
        this.value = value;
    }

    public static EnumEntries<OrderBy> getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }
}
