/*
 * Two kinds of gallery source, with a Kotlin enum entries list built from values().
 */
package app.gallery;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SourceType {
    Directories, Files;

    private static final EnumEntries<SourceType> entries = EnumEntriesKt.enumEntries(values());
}
