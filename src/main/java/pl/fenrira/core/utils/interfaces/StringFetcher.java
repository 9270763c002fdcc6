package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

/**
 * Suspend-style lookup called from Java; the result is the fetched value or the suspension marker.
 */
public interface StringFetcher {

	Object fetch(String key, Continuation continuation);

}
