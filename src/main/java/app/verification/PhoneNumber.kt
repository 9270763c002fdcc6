/*
 * Pairs an address string with its AreaCode; equality and copy are generated.
 */
package app.verification

import pl.fenrira.core.models.AreaCode

data class PhoneNumber(
    val address: String,
    val area: AreaCode
)
