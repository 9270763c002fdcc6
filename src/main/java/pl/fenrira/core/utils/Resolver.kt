package pl.fenrira.core.utils

/**
 * Resolves a value, suspending until it is known.
 */
interface Resolver {

    suspend fun resolve(): Boolean
}
