package pl.fenrira.core.sync.interfaces

/** A map whose entries are read and written by suspending calls. */
interface ObservableMap {
    suspend fun removeEntry(key: Any?)

    suspend fun putEntry(key: Any?, value: Any?)

    suspend fun getEntry(key: Any?): Any?
}
