package pl.fenrira.core.ui

/**
 * installKeyboard with the default resize (no animation, inset), as KeyboardInstallerDefaults gives it.
 */
fun KeyboardInstaller.installKeyboardDefaults(onDismiss: ((Boolean) -> Unit)? = null): Unit =
    KeyboardInstallerDefaults.installKeyboardDefaults(this, null, onDismiss, 0x1, null)
