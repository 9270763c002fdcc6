/*
 * Maps numeric gender codes and free-text labels (Polish or English, any letter case) onto the
 * three tokens "m", "f" and "all", which isMale then tests.
 */
package pl.fenrira.core.utils

import java.util.Locale

object GenderUtils {

    /**
     * For example, code 1 gives "f", 2 gives "m", and any other number, including 0, falls back to
     * "all".
     */
    fun fromCode(code: Long): String =
        when (code) {
            1L -> "f"
            2L -> "m"
            else -> "all"
        }

    fun isMale(gender: String?): Boolean =
        normalize(gender ?: "all") == "m"

    fun normalize(maybe: String): String =
        when (maybe.lowercase(Locale.getDefault())) {
            "m", "mężczyzna", "man", "male" -> "m"
            "kobieta", "f", "k", "woman", "female" -> "f"
            else -> "all"
        }

}
