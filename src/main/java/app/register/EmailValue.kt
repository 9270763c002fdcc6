/*
 * Pairs an email address with its EmailType.
 */
package app.register

import email.EmailType

data class EmailValue(
        val address: String,
        val type: EmailType
) {

    /**
     * Empty, but it lets extension functions be declared on EmailValue.Companion.
     */
    companion object
}
