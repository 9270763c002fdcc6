/*
 * Exposes one untyped value, which may be null.
 */
package pl.fenrira.core.utils.interfaces

interface PaymentValue {
    val value: Any?
}
