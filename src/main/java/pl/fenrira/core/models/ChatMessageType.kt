/*
 * Lists the kinds of chat message with their string codes. parse returns the constant whose code
 * matches, or def, which defaults to DEFAULT.
 */
package pl.fenrira.core.models

enum class ChatMessageType(val type: String) {
    DEFAULT(""),
    OWNER("owner"),
    WELCOME("welcome"),
    TIP_2("tip_2"),
    TIP_5("tip_5"),
    TIP_10("tip_10"),
    TIP_20("tip_20"),
    TIP_50("tip_50"),
    TITLE_CHANGE("changeTitle"),
    GIFT("gift");

    companion object {
        fun parse(s: String?, def: ChatMessageType = DEFAULT) = values().find { it.type == s } ?: def
    }
}
