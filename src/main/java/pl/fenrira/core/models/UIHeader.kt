/*
 * List header holding an optional title id or header data, with the stable id defaulting to -1.
 */
package pl.fenrira.core.models

import com.github.nitrico.lastadapter.StableId

data class UIHeader(
        val titleId: Int? = null,
        val headerData: HeaderData? = null,
        override val stableId: Long = -1
) : StableId
