/*
 * Declares a dismiss callback and a message display whose result arrives as a map.
 */
package pl.fenrira.core.ui;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ScreenActions {
    void onDismiss();
    void showMessage(String message, Function1<Map<String, Object>, Unit> onResult);
}
