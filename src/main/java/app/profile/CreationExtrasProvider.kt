/*
 * Supplies CreationExtras for view model creation. An optional provider is tried first, and the
 * owner's defaults are the fallback.
 */
package app.profile

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val provider: (() -> Any)?,
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The provider's result is cast to CreationExtras. A null provider or a null result falls
        // through to the owner, so the lazy owner is only resolved in that case.
        val fromProvider = provider?.invoke() as CreationExtras?
        if (fromProvider != null) return fromProvider
        val owner = lazy.value
        val withExtras = owner as? HasDefaultViewModelProviderFactory
        // An owner without a default factory gets CreationExtras.Empty.
        return withExtras?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
