/*
 * Tree node whose parent is always a Graph and never null.
 */
package pl.fenrira.core.utils.interfaces

data class Destination(
    override val id: Int,
    val name: String?,
    override val parent: Graph

) : TreeNode
