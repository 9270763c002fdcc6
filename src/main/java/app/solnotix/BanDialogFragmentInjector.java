package app.solnotix;

/**
 * Component entry point that fills a BanDialogFragment's injected fields.
 */
public interface BanDialogFragmentInjector {
    void injectBanDialogFragment(BanDialogFragment fragment);
}
