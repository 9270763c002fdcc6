package pl.renlabex.app.ui.fragments;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill ChatUserListFragment's fields.
 */
public interface ChatUserListFragment_GeneratedInjector {
    void visit(ChatUserListFragment fragment);
}
