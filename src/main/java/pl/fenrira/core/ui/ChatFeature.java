package pl.fenrira.core.ui;

import ub.a_2;

/**
 * Each feature holds a fixed numeric id; ids start at 1.
 */
public enum ChatFeature {
    DisappearingMessage(1),
    Threads(2),
    Gifts(3),
    ;

    private static final a_2 byId = ub.b_2.a(values());

    private ChatFeature(int id) {
        this.id = id;
    }

    private final int id;
}
