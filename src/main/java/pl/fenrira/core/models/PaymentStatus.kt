/*
 * Lists payment states with their text forms.
 */
package pl.fenrira.core.models

enum class PaymentStatus(val status: String) {
    UNKNOWN(""),
    WAIT("wait"),
    CANCELED("canceled"),
    OK("ok"),
    SUCCESS("success"),
    FAILED("failed");

    companion object {
        /**
         * Exact match only; null or an unlisted string such as "pending" returns def.
         */
        fun parse(status: String?, def: PaymentStatus = UNKNOWN): PaymentStatus =
                values().find { (it.status == status) } ?: def
    }
}
