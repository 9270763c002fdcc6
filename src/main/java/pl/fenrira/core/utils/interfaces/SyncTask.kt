package pl.fenrira.core.utils.interfaces

/** A sync run on demand (load) that can also be scheduled to run periodically (start) and unscheduled (stop). */
interface SyncTask {
    fun start()
    fun stop()
    suspend fun load(): Any?
}
