/*
 * Turns an untyped supplier into a ViewModelStoreOwner supplier. The cast throws if the supplier
 * returns anything else, including null.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlin.jvm.functions.Function0
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
        private val provider: Function0<*>
) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke() as ViewModelStoreOwner
    }
}
