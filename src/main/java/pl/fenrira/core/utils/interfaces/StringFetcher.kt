package pl.fenrira.core.utils.interfaces

/**
 * Suspend-style lookup called from Java; the result is the fetched value or the suspension marker.
 */
interface StringFetcher {

	suspend fun fetch(key: String): Any?

}
