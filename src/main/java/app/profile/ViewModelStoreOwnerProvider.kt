/*
 * Casts the provider's result to ViewModelStoreOwner. A result of any other type throws
 * ClassCastException.
 */
package app.profile

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val provider: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider() as ViewModelStoreOwner
}
