package pl.fenrira.core.ui

/**
 * Loads the given page number.
 */
interface PageLoader {
    suspend fun loadPage(page: Int): Result<Any?>
}
