package pl.fenrira.core.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Adapts the abstract process methods into handlers that return Unit unless the coroutine
 * suspended.
 */
public abstract class SuspendBridge extends PayloadSink {
    @Nullable
    @Override
    public final Object handlePrimary(Object payload, @NonNull Continuation continuation) {
        Object processed = processPrimary(payload, (Object) getPrimary(), continuation);
        // The suspension marker must be passed through so the caller suspends; any other result is
        // collapsed to Unit.
        return processed == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? processed : Unit.INSTANCE;
    }

    @Nullable
    @Override
    public final Object handleSecondary(Object payload, @NonNull Continuation continuation) {
        Object processed = processSecondary(payload, (Object) getSecondary(), continuation);
        return processed == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? processed : Unit.INSTANCE;
    }

    public abstract Object getPrimary();

    public abstract Object getSecondary();

    public abstract Object processPrimary(Object payload, Object primary, Continuation continuation);

    public abstract Object processSecondary(Object payload, Object secondary, Continuation continuation);
}
