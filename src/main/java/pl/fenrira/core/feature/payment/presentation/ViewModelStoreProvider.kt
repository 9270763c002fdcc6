package pl.fenrira.core.feature.payment.presentation

import ac.a_2
import androidx.lifecycle.e1_2

class ViewModelStoreProvider(
        private val provider: a_2<*>
) : a_2<e1_2> {

    override fun invoke(): e1_2 {
        // The cast is unchecked; a provider returning anything else fails here with
        // ClassCastException.
        return provider.invoke() as e1_2
    }
}
