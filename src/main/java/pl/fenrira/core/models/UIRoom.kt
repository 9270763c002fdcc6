/*
 * Wraps a CamsUser for a list, keyed by default by its room id.
 */
package pl.fenrira.core.models

import com.github.nitrico.lastadapter.StableId

data class UIRoom(
        val room: CamsUser,
        override val stableId: Long = room.roomId.toLong()
) : StableId
