package app.solnotix;

/**
 * Implemented by the fragment component that the Hilt base casts generatedComponent() to, to fill BanDialogFragment's fields.
 */
public interface BanDialogFragmentInjector {
    void injectBanDialogFragment(BanDialogFragment fragment);
}
