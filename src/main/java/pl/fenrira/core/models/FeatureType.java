/*
 * Feature categories, each mapped to a string key; UNSPECIFIED maps to the literal text "null",
 * not a null reference. getEntries exposes a list built once.
 */
package pl.fenrira.core.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeatureType {
    UNSPECIFIED("null"),
    ABOUT_ME("features"),
    LOOKING_FOR("partner_features");

    private static final EnumEntries<FeatureType> entries = EnumEntriesKt.enumEntries(FeatureType.values());
    private final String type;

    FeatureType(String type) {
        this.type = type;
    }

    public static EnumEntries<FeatureType> getEntries() {
        return entries;
    }

    public final String getType() {
        return type;
    }
}
