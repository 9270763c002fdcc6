package pl.fenrira.core.utils;

import ac.l_2;

public abstract class FlowFactory {

    /**
     * The l_2 passed in may be null.
     */
    public static AutoClearedValue2 create(l_2 disposable) {
        return new AutoClearedValue2(disposable);
    }

    // Default-argument overload: bit 0 of the mask means the argument was left out and null is used
    public static AutoClearedValue2 create$default(l_2 function, int mask, Object marker) {
        if ((mask & 1) != 0) {
            function = (l_2) null;
        }
        return create(function);
    }
}
