package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.StateFlow

/** A connection that can be opened and closed, with its reconnecting state. */
interface BaseFetcher {
    val state: StateFlow<Boolean>
    fun connect()
    fun disconnect()
}
