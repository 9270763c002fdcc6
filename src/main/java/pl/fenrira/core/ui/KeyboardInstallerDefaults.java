package pl.fenrira.core.ui;

import pl.fenrira.core.extensions.ResizeSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Wrapper for default values
 */
public abstract class KeyboardInstallerDefaults {
    /**
     * Bit 0x1 of the mask puts Resize(false, true) in place of resize, and bit 0x2 makes
     * onDismiss null. A non-null handler always throws.
     */
    public static void installKeyboardDefaults(KeyboardInstaller instance, ResizeSpec resize, Function1<Boolean, Unit> onDismiss, int default_mask0, Object handler) {
        if (handler != null)
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: installKeyboard");
        if ((default_mask0 & 0x1) != 0)
            resize = new ResizeSpec.Resize(false, true);
        if ((default_mask0 & 0x2) != 0)
            onDismiss = null;
        instance.installKeyboard(resize, onDismiss);
    }
}
