/*
 * Callback interface with one visit method that takes a NotificationsFragment.
 */
package pl.renlabex.app.ui.fragments;

public interface NotificationsVisitor {
    void visit(NotificationsFragment applied);
}
