/*
 * Lists payment method kinds with the strings they use in data.
 */
package pl.fenrira.core.models

enum class PaymentMethodType(val type: String) {
    CARD("card"),
    TRANSFER("transfer"),
    BLIK("blik"),
    UNKNOWN("unknown");

    companion object {
        /**
         * Matching is exact and case-sensitive: "Card" finds no constant and returns def.
         */
        fun parse(type: String, def: PaymentMethodType = UNKNOWN): PaymentMethodType =
                values().find { (it.type == type) } ?: def
    }
}
