package pl.fenrira.core.utils.interfaces

/** A sync that can also be scheduled to run periodically (start) and unscheduled (stop). */
interface SyncTask : SyncWorker {
    fun start()
    fun stop()
}
