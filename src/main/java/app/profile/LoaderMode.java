package app.profile;

import enums.EnumLookup;
import enums.EnumUtils;

/**
 * Constant order is fixed by values(), which feeds the lookup.
 */
enum LoaderMode {
    CreateAndGet,
    RecreateAndGet,
    Get,
    DropAndGet;

    private static final EnumLookup<LoaderMode> modeLookup;

    static {
        modeLookup = EnumUtils.lookupFor(LoaderMode.values());
    }
}
