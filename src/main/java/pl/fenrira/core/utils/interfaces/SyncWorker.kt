package pl.fenrira.core.utils.interfaces

/**
 * A job that brings one kind of local data in step with the server when run.
 */
interface SyncWorker {
    suspend fun sync()
}
