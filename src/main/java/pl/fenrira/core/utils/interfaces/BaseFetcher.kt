package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.StateFlow

/** A connection that can be opened and closed, telling whether it is connected. */
interface BaseFetcher {
    val state: StateFlow<Boolean>
    fun connect()
    fun disconnect()
}
