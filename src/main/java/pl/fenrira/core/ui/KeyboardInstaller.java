package pl.fenrira.core.ui;

import j9.a_2;

import pl.fenrira.core.extensions.ResizeSpec;

import ac.l_2;

/**
 * Keyboard setup plus a result, dialog and copy hooks for a screen.
 */
public interface KeyboardInstaller {
    void handleResult(a_2 result);
    void showDialog(String text, l_2 onResult);
    void copyText(String text);
    void installKeyboard(ResizeSpec resize, l_2 onDismiss);
}
