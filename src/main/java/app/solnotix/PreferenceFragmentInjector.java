package app.solnotix;

/**
 * Component entry point that fills a ReactionUpdateDialog's injected fields.
 */
public interface PreferenceFragmentInjector {
    void inject(ReactionUpdateDialog fragment);
}
