package app.solnotix;

/**
 * Component entry point that fills a PreferenceFragment's injected fields.
 */
public interface PreferenceFragmentInjector {
    void inject(PreferenceFragment fragment);
}
