/*
 * Resolves the parent on every call, and throws when there is none.
 */
package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment

class ParentFragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment.requireParentFragment()
}
