package pl.fenrira.core.utils;

import sb.d_2;

/**
 * Resolves a value, passing d_2 as the continuation.
 */
public interface Resolver {

    Object resolve(d_2 continuation);
}
