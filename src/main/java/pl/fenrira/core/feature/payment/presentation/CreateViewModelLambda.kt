/*
 * Builds the fragment's PaymentViewModel on demand by rebuilding the fragment's Builder from its
 * arguments bundle and passing the builder's product to the fragment's view-model factory.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlin.jvm.functions.Function0
import pl.fenrira.core.ui.interfaces.BundleConvertible

internal class CreateViewModelLambda(private val fragment: SelectPaymentMethodFragment) :
    Function0<PaymentViewModel> {
    override fun invoke(): PaymentViewModel {
        // The builder is instantiated reflectively and filled from the fragment's arguments.
        val builder = (SelectPaymentMethodFragment.Builder::class.java.newInstance() as BundleConvertible)
            .fromBundle(fragment.arguments) as SelectPaymentMethodFragment.Builder
        // Throws if the arguments bundle carried no product.
        return fragment.vmFactory.create(builder.product!!)
    }
}
