package app.recycler;

import kotlin.jvm.functions.Function1;

/**
 * Builds an {@link ItemType}, optionally configured through a builder callback.
 */
public abstract class FutureFactory {

    /**
     * A null callback gives a plain item type; otherwise the builder is configured by the callback
     * and then built.
     */
    public static final ItemType newFuture(int viewClass, Function1 cc) {
        if (cc == null) {
            return new ItemType(viewClass);
        }
        ItemTypeBuilder rc = new ItemTypeBuilder(viewClass);
        cc.invoke(rc);
        return rc.build();
    }

    // Default-argument entry point: bit 2 of the mask drops the callback.
    public static ItemType newFuture$default(int viewClass, Function1 cc, int mask, Object unused) {
        // When bit 2 of the mask is set, the passed callback is ignored; for example, mask 2 gives
        // a plain item type.
        return newFuture(viewClass, (mask & 2) != 0 ? null : cc);
    }
}
