/*
 * Declares the entry point that injects dependencies into an IntroActivity.
 */
package pl.fenrira.core.ui;

public interface IntroCallback {
    void inject(IntroActivity activity);
}
