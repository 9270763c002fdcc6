/*
 * Tree node that can be a root, since its parent is nullable.
 */
package pl.fenrira.core.utils.interfaces

data class Graph(
    override val id: Int,
    val name: String?,
    override val parent: TreeNode?,
    val graphId: Int
) : TreeNode
