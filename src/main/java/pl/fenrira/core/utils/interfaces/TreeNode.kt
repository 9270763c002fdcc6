package pl.fenrira.core.utils.interfaces

/**
 * Node with an id and a parent link.
 */
interface TreeNode {
    val id: Int
    val parent: TreeNode?
}
