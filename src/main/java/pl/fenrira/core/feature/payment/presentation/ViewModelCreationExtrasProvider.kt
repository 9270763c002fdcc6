package pl.fenrira.core.feature.payment.presentation

import ac.a_2
import androidx.fragment.app.r0_2
import androidx.lifecycle.e1_2
import androidx.lifecycle.p
import ob.i_2

class ViewModelCreationExtrasProvider(
        private val extras: a_2<o2.a_2>?,
        private val owner: i_2<e1_2>
) : a_2<o2.a_2> {

    override fun invoke(): o2.a_2 {
        // Falls back to the owner's extras, or empty extras when the owner provides none
        return extras?.invoke() ?: (r0_2.a(owner) as? p)?.defaultViewModelCreationExtras ?: o2.a_2.a_3
    }
}
