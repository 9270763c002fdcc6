package pl.fenrira.core.ui;

import kotlin.jvm.functions.Function1;

/**
 * Dismiss and message callbacks for a screen.
 */
public interface ScreenActions {
    void onDismiss();
    void showMessage(String message, Function1 onResult);
}
