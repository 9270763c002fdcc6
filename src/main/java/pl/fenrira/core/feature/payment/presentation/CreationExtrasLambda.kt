/*
 * Supplies CreationExtras for view-model creation.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0

private class CreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) :
    Function0<CreationExtras> {
    /**
     * An explicit producer wins, and then the owner is never resolved; otherwise the owner's
     * default extras are used, or CreationExtras.Empty when it has no default factory.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: when (val value = owner.value) {
            is HasDefaultViewModelProviderFactory -> value.defaultViewModelCreationExtras
            else -> CreationExtras.Empty
        }
}
