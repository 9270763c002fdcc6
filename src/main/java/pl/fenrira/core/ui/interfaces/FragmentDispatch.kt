/*
 * Routes a MenuItem2 to the first FeatureFilter around a fragment that accepts it: the hosting
 * activity, then each ancestor fragment from the nearest up, then the fragment's children followed
 * by the fragments in its own manager. The search stops at the first accept returning true, and
 * the fragment itself is never asked.
 */
package pl.fenrira.core.ui.interfaces

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.menu2.MenuItem2

abstract class FragmentDispatch private constructor() {
    companion object {
        /**
         * Offers [item] to the activity, then to ancestor fragments, then to child and
         * sibling fragments; returns true as soon as one of them accepts it.
         */
        @JvmStatic
        fun dispatchItem(fragment: Fragment, item: MenuItem2, acknowledge: Boolean = true): Boolean {
            // A missing activity, or one that is not a FeatureFilter, falls through to the
            // fragments.
            if (fragment.activity is FeatureFilter && (fragment.activity as FeatureFilter).accept(
                    item
                )
            ) return true

            var parent: Fragment? = fragment
            while (parent != null) {
                if (parent == fragment) {
                    parent = parent.parentFragment
                    continue
                }
                if (parent is FeatureFilter && (parent as FeatureFilter).accept(item)) {
                    return true
                }
                parent = parent.parentFragment
            }
            val childManager: FragmentManager =
                fragment.childFragmentManager
            val children = childManager.fragments
            // parentFragmentManager throws IllegalStateException when the fragment has no manager,
            // so it must be added before dispatching.
            val parentManager = fragment.parentFragmentManager
            val siblings = parentManager.fragments

            // Children come first, so a child filter wins over a sibling; the sibling list
            // includes the fragment itself, which is skipped below.
            val both = children + siblings
            if (both.isEmpty()) {
                return false
            }

            for (candidate in both) {
                if (candidate == fragment) {
                    continue
                }
                if (candidate !is FeatureFilter) {
                    continue
                }
                if (candidate.accept(item)) {
                    return true
                }
            }
            return false
        }
    }
}

/** Offers [item] to the handlers around this fragment (see [FragmentDispatch.dispatchItem]). */
fun Fragment.dispatch(item: MenuItem2, acknowledge: Boolean = true): Boolean = FragmentDispatch.dispatchItem(this, item, acknowledge)
