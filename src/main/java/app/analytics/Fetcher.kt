package app.analytics

/**
 * fetch suspends until its answer comes; store records a room on its own.
 */
interface Fetcher {

    suspend fun fetch(reason: String): Result<Unit>

    fun store(room: String)
}
