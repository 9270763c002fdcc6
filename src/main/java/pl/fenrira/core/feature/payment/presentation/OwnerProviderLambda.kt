/*
 * Supplies a ViewModelStoreOwner by casting whatever the producer returns, so it throws if that is
 * null or another type.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

private class OwnerProviderLambda(private val producer: () -> Any?) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = producer() as ViewModelStoreOwner
}
