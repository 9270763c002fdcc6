/*
 * Roles keyed by a type string; parse returns def, NONE by default, for unmatched input.
 */
package pl.fenrira.core.models

enum class Role(
    val type: String?
) {
    RENLABEX_TEAM("ft"), RENLABEX_TEAM_TECH("renlabex_team_tech"), RENLABEX_CAMS_MOD("moderator_fotkatv"),
    RENLABEX_FRIEND("fp"),
    NONE("");

    companion object {
        fun parse(s: String?, def: Role = NONE) = values().find { it.type == s } ?: def
    }
}
