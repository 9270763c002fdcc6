/*
 * A Sanitizer that returns its input unchanged from both methods.
 */
package app.sanitize

object IdentitySanitizer : Sanitizer {
    override fun sanitize(input: String): String = input

    override fun normalize(input: String): String = input
}
