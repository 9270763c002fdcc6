package pl.fenrira.core.feature.payment.presentation

import ac.a_2

internal class PaymentPresenterProvider(private val fragment: BuyStarFragment) : a_2<PaymentPresenter> {

    override fun invoke(): PaymentPresenter {
        // Country code is null until the billing config has loaded; user id is re-read from the
        // fragment arguments on every call.
        return fragment.vmFactory
            .create(
                fragment.billingService.config.value?.countryCode,
                (BuyStarFragment.Builder::class.java.newInstance().fromBundle(fragment.arguments) as BuyStarFragment.Builder).userId
            )
    }
}
