/*
 * Defines three conflict policies, their entries also held as a Kotlin EnumEntries list.
 */
package pl.fenrira.core.utils;

public enum ConflictPolicy {

    Ignore, Replace, Remove;
    private static final kotlin.enums.EnumEntries<ConflictPolicy> withId = kotlin.enums.EnumEntriesKt.enumEntries(values());

}
