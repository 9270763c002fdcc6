package pl.fenrira.core.feature.payment.presentation

import ac.a_2
import androidx.fragment.app.r0_2
import androidx.lifecycle.d1_2
import androidx.lifecycle.e1_2
import ob.i_2

class ViewModelStoreOwnerProvider(private val owner: i_2<e1_2>) : a_2<d1_2> {

    override fun invoke(): d1_2 {
        // Resolves the owner on each call, so the store follows the current owner.
        return r0_2.a(owner).viewModelStore
    }
}
