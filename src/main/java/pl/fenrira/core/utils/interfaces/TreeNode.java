package pl.fenrira.core.utils.interfaces;

/**
 * Node with an id and a parent link.
 */
public interface TreeNode {
	int getId();
	TreeNode getParent();
}
