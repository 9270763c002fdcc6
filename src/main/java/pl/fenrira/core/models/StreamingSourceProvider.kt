/*
 * Maps a provider type string to its enum constant. When no constant's type matches, it falls back
 * to a default the caller gives, which is UNKNOWN unless set.
 */
package pl.fenrira.core.models

enum class StreamingSourceProvider(val type: String) {
    UNKNOWN("null"),
    RENLABEX("renlabex"),
    YOUTUBE("youtube");

    companion object {
        @JvmStatic
        fun parse(type: String, def: StreamingSourceProvider = UNKNOWN) =
            StreamingSourceProvider
                .values()
                .firstOrNull { it.type == type }
                ?: def
    }
}
