/*
 * Declares callbacks for a plugin result, a dialog answered through ScreenActions, copying text,
 * and keyboard installation with a Boolean dismiss result.
 */
package pl.fenrira.core.ui;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import pl.fenrira.core.extensions.ResizeSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface KeyboardInstaller {
    void handleResult(FlutterPlugin result);
    void showDialog(String text, Function1<ScreenActions, Unit> onResult);
    void copyText(String text);
    void installKeyboard(ResizeSpec resize, Function1<Boolean, Unit> onDismiss);
}
