package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

/**
 * Fetch and submit as suspending calls with observable data.
 */
public interface PagedSource {
    Object fetch(ac.l_2 builder, Continuation continuation);

    Object submit(PropertyStore.PropertyKey key, Continuation continuation);

    oc.f_2 getData();
}
