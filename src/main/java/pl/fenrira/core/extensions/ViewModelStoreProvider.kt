/*
 * Returns the view-model store of whatever the provider yields on each call; the cast throws for a
 * non-owner.
 */
package pl.fenrira.core.extensions

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val provider: () -> Any?) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (provider() as ViewModelStoreOwner).viewModelStore
    }
}
