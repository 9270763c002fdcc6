/*
 * Callback interface with one visit method that takes a NoViewProfileFragment.
 */
package pl.renlabex.app.ui.fragments;

public interface ArchiveVisitor {
    void visit(NoViewProfileFragment applied);
}
