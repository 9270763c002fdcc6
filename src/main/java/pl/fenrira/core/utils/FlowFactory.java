package pl.fenrira.core.utils;

import kotlin.jvm.functions.Function1;

public abstract class FlowFactory {

    /**
     * The l_2 passed in may be null.
     */
    public static AutoClearedValue2 create(Function1 disposable) {
        return new AutoClearedValue2(disposable);
    }

    // Default-argument overload: bit 0 of the mask means the argument was left out and null is used
    public static AutoClearedValue2 create$default(Function1 function, int mask, Object marker) {
        if ((mask & 1) != 0) {
            function = (Function1) null;
        }
        return create(function);
    }
}
