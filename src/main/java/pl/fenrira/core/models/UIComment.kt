/*
 * Wraps a comment with mutable edit flags; the stable id comes from the comment data's hashCode.
 */
package pl.fenrira.core.models

import com.github.nitrico.lastadapter.StableId

data class UIComment(
        var isEditable: Boolean,
        var editMode: Boolean = false,
        val data: CommentData,
        override val stableId: Long = data.hashCode().toLong()
) : StableId
