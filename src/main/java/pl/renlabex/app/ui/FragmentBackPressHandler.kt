/*
 * Reports whether the parent fragment's top child consumes a back press: an Activatable answers
 * with isActive, a BaseFragment with isBackBlocked(), and anything else lets the press through.
 */
package pl.renlabex.app.ui

import androidx.fragment.app.Fragment
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher
import pl.fenrira.core.utils.interfaces.Activatable
import pl.fenrira.core.utils.interfaces.BaseFragment

internal class FragmentBackPressHandler(
	private val parentFragment: Fragment
) : BackPressedDispatcher.OnBackPressedCallback {
	/**
	 * Activatable is checked first, so a child implementing both is judged only by isActive.
	 */
	override fun handleBackPress(): Boolean =
		when (val topChild = parentFragment.getTopChild()) {
			is Activatable -> topChild.isActive
			is BaseFragment -> topChild.isBackBlocked()
			else -> false
		}
}
