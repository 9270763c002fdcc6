/*
 * Callback interface with one visit method that takes a ChatFragment.
 */
package pl.renlabex.app.ui.fragments;

public interface ChatFragmentVisitor {
    void visit(ChatFragment applied);
}
