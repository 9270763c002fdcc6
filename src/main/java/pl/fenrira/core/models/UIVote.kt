/*
 * Wraps VoteData for a list, keyed by default by its userId.
 */
package pl.fenrira.core.models

import com.github.nitrico.lastadapter.StableId

data class UIVote(
        val data: VoteData,
        override val stableId: Long = data.userId.toLong()
) : StableId
