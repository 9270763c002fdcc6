/*
 * Declares the closed set of tip events a screen can receive: showing tips, a payment redirect to
 * a gateway URL, opening tips for a recipient and a coded message. Each is a ConsumableHandle of
 * its own type.
 */
package app.feature

import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.PaymentTransaction
import pl.fenrira.core.ui.interfaces.TextProvider

sealed class TipEvent : ConsumableHandle<TipEvent>() {

    /**
     * Each event is its own content, so peeking returns this same instance.
     */
    override fun peekContent(): TipEvent = this

    class ShowTipsEvent(
        val userLogin: String,
        val itemCount: Int,
        val isEnabled: Boolean,
        val isSpecial: Boolean,
        val isVisible: Boolean,
        val payload: TextProvider?
    ) : TipEvent()

    data class PaymentRedirectEvent(
        val transaction: PaymentTransaction,
        val gatewayUrl: String
    ) : TipEvent()

    data class OpenTipsEvent(val recipientId: Int, val userLogin: String, val purpose: String?) : TipEvent()

    data class MessageEvent(
        val code: Int, val userLogin: String,
        val message: String?
    ) : TipEvent()
}
