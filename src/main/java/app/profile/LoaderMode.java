/*
 * Four loading modes; a Kotlin EnumEntries list of all four is built once when the enum class
 * loads.
 */
package app.profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum LoaderMode {
    CreateAndGet,
    RecreateAndGet,
    Get,
    DropAndGet;

    private static final EnumEntries<LoaderMode> modeLookup;

    static {
        modeLookup = EnumEntriesKt.enumEntries(LoaderMode.values());
    }
}
