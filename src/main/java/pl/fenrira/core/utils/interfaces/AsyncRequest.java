package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

public interface AsyncRequest {
    Object execute(PropertyStore.PropertyKey key, Continuation continuation);
}
