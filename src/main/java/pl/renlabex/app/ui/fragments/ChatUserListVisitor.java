/*
 * Callback interface with one visit method that takes a ChatUserListFragment.
 */
package pl.renlabex.app.ui.fragments;

public interface ChatUserListVisitor {
    void visit(ChatUserListFragment applied);
}
