package pl.fenrira.core.feature.payment.presentation

import ac.a_2
import androidx.fragment.app.Fragment

/**
 * Returns the fragment given at construction on every call.
 */
class FragmentProvider(private val fragment: Fragment) : a_2<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }
}
