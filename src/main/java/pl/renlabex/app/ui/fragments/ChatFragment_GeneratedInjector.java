package pl.renlabex.app.ui.fragments;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill ChatFragment's fields.
 */
public interface ChatFragment_GeneratedInjector {
    void visit(ChatFragment fragment);
}
