package pl.fenrira.core.models

import pl.fenrira.core.utils.interfaces.PaymentValue

/**
 * Payment options grouped per value type T; each getter is supplied by a subclass.
 */
abstract class PaymentInfo<T : PaymentValue> {
    abstract val blikOneClick: Boolean
    abstract val cards: List<PaymentCard>
    abstract val methods: List<PaymentMethod>
    abstract val lastPaymentMethod: LastPaymentMethod?
    abstract val values: List<T>
    abstract val transferChannels: List<PaymentTransferChannel>
    abstract val regulations: PaymentRegulations
}
