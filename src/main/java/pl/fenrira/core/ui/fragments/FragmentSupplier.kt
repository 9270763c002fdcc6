/*
 * Supplies the same fragment instance on every call.
 */
package pl.fenrira.core.ui.fragments

import androidx.fragment.app.Fragment

class FragmentSupplier(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
