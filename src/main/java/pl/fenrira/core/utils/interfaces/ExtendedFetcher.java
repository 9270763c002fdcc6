package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

/**
 * Adds lookups with arguments and synchronous resolution of a key to BaseFetcher.
 */
public interface ExtendedFetcher extends BaseFetcher {
    Object fetchWithArgs(String vararg, Object[] args, Continuation continuation);
    oc.f_2 resolve(String key);
}
