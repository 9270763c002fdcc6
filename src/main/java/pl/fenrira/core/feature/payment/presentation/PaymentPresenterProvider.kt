/*
 * Builds the PaymentPresenter for a BuyStarFragment through its vmFactory. It passes the billing
 * config's country code, which is null while no config is loaded, and the userId parsed from the
 * fragment's arguments.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlin.jvm.functions.Function0

internal class PaymentPresenterProvider(private val fragment: BuyStarFragment) : Function0<PaymentPresenter> {

    override fun invoke(): PaymentPresenter {
        return fragment.vmFactory
            .create(
                fragment.billingService.config.value?.countryCode,
                (BuyStarFragment.Builder::class.java.newInstance().fromBundle(fragment.arguments) as BuyStarFragment.Builder).userId
            )
    }
}
