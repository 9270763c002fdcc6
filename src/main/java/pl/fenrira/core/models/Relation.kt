package pl.fenrira.core.models

enum class Relation(val value: String) {
    FRIEND("friend"),
    FAVORITE("favourite"),
    NONE("");

    companion object {
        // Falls back to [def] when no relation has the given value
        fun parse(s: String?, def: Relation) = values().find { it.value == s } ?: def
    }
}
