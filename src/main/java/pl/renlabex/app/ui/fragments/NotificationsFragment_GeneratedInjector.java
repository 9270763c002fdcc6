package pl.renlabex.app.ui.fragments;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill NotificationsFragment's fields.
 */
public interface NotificationsFragment_GeneratedInjector {
    void visit(NotificationsFragment fragment);
}
