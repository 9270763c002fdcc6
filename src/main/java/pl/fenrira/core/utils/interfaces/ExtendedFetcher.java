package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

/**
 * Adds lookups with arguments and synchronous resolution of a key to BaseFetcher.
 */
public interface ExtendedFetcher extends BaseFetcher {
    Object fetchWithArgs(String vararg, Object[] args, Continuation continuation);
    kotlinx.coroutines.flow.Flow<Object[]> resolve(String key);
}
