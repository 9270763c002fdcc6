/*
 * Supplies the ViewModelStore of an owner held in a Lazy, so the owner is only resolved the first
 * time this is invoked.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlin.jvm.functions.Function0
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
