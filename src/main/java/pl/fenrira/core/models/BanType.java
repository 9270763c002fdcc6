/*
 * Enumerates ban types, each paired with the string key returned by getType; STREAMING is the only
 * entry.
 */
package pl.fenrira.core.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BanType {
    STREAMING("streaming");

    /**
     * Built once from values(), so getEntries returns the same list on every call.
     */
    private static final EnumEntries<BanType> entries = EnumEntriesKt.enumEntries(BanType.values());
    private final String type;

    BanType(String type) {
        this.type = type;
    }

    public static EnumEntries<BanType> getEntries() {
        return entries;
    }

    public final String getType() {
        return type;
    }
}
