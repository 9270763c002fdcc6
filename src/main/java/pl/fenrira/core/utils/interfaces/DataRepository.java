package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

/**
 * Tagged observation with schema-keyed fetch and send as suspending calls.
 */
public interface DataRepository {

    oc.f_2 observe(String tag);

    Object fetchWith(String schema, ac.l_2 keyBuilder, Continuation continuation);

    Object sendWith(String schema, ac.l_2 keyBuilder, Continuation continuation);
}
