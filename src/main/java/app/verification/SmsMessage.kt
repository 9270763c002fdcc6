/*
 * Holds an SMS address and body; equals and hashCode use both, so two messages match only when
 * address and body are identical.
 */
package app.verification

class SmsMessage(
    val address: String,
    val body: String
) {
    override fun toString(): String = "SMS(address=$address, body=$body)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmsMessage) return false

        if (address != other.address) return false
        if (body != other.body) return false

        return true
    }

    override fun hashCode(): Int {
        var result = address.hashCode()
        result = 31 * result + body.hashCode()
        return result
    }
}
