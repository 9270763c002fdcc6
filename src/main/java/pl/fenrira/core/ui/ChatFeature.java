/*
 * Enumerates chat features, each with a fixed integer id: 1, 2 and 3 in declaration order.
 */
package pl.fenrira.core.ui;

import kotlin.enums.EnumEntries;

public enum ChatFeature {
    DisappearingMessage(1),
    Threads(2),
    Gifts(3),
    ;

    private static final EnumEntries byId = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private ChatFeature(int id) {
        this.id = id;
    }

    private final int id;
}
