/*
 * Viewer kinds, each tied to its JSON string.
 */
package pl.fenrira.core.models

enum class Viewer(val type: String) {

    DEFAULT("viewer"), REGULAR("regular");

    companion object {

        /**
         * Matches by the type string and returns def for null or unknown input.
         */
        fun parse(type: String?, def: Viewer): Viewer {
            for (value in values()) {
                if (value.type == type)
                    return value
            }
            return def
        }
    }
}
