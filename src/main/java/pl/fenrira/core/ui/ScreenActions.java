package pl.fenrira.core.ui;

import ac.l_2;

/**
 * Dismiss and message callbacks for a screen.
 */
public interface ScreenActions {
    void onDismiss();
    void showMessage(String message, l_2 onResult);
}
