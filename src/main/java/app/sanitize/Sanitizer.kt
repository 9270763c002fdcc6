package app.sanitize

/** Cleans text before it is stored or compared. */
interface Sanitizer {
    fun sanitize(input: String): String

    fun normalize(input: String): String
}
