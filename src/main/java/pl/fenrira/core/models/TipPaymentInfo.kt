/*
 * Holds the options for paying a tip: methods, transfer channels, saved cards, the BLIK one-click
 * flag, tip amounts and regulations; the last used method is optional.
 */
package pl.fenrira.core.models

data class TipPaymentInfo(
    override val methods: List<PaymentMethod>,
    override val transferChannels: List<PaymentTransferChannel>,
    override val cards: List<PaymentCard>,
    override val lastPaymentMethod: LastPaymentMethod? = null,
    override val blikOneClick: Boolean,
    override val values: List<PaymentTip>,
    override val regulations: TipPaymentRegulations
) : PaymentInfo<PaymentTip>()
