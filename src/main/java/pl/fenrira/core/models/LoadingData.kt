/*
 * A single list row that marks the loading state, with a fixed stable id of -100.
 */
package pl.fenrira.core.models

import com.github.nitrico.lastadapter.StableId

data class LoadingData(val isLoading: Boolean = false, override val stableId: Long = -100L) : StableId
