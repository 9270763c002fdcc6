package app.analytics

/**
 * fetch suspends until its answer comes; store records a URL on its own.
 */
interface Fetcher {

    suspend fun fetch(url: String): Result<Unit>

    fun store(url: String)
}
