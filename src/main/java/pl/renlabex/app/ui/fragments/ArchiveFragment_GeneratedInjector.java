package pl.renlabex.app.ui.fragments;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill NoViewProfileFragment's fields.
 */
public interface ArchiveFragment_GeneratedInjector {
    void visit(NoViewProfileFragment fragment);
}
