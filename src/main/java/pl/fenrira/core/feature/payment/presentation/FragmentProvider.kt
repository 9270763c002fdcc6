/*
 * Returns the fragment it was built with each time it is invoked, so a fixed fragment can be
 * passed wherever a zero-argument supplier is expected.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlin.jvm.functions.Function0
import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : Function0<Fragment> {

    override fun invoke(): Fragment {
        return fragment
    }
}
