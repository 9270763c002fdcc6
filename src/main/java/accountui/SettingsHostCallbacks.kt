package accountui

/** What a settings screen may change on the settings host's toolbar. */
interface SettingsHostCallbacks {
    fun setBackVisible(visible: Boolean)

    fun setTitle(title: String?)

    fun setToolbarVisible(visible: Boolean)
}
