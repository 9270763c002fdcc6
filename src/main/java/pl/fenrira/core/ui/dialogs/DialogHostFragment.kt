/*
 * Hosts a nested navigation graph inside a dialog fragment. The graph id, an optional start
 * destination and its arguments come from the bundle built by newInstance and are applied once the
 * view exists. Each destination change animates the bottom sheet, and a lifecycle callback on the
 * nav host's children routes dialog key events to the current destination while it is resumed.
 * Fragments inside the graph reach their host through the companion helpers, which search upward
 * from the fragment and run work on the host's NavController.
 */
package pl.fenrira.core.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionSet
import animation.SheetInterpolator
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.solnotix.BaseDialogFragment
import app.databinding.FragmentContainerScreenBinding as DialogHostFragmentBinding
import pl.fenrira.core.extensions.animateBottomSheet
import pl.fenrira.core.extensions.runWithTransition
import pl.fenrira.core.ui.interfaces.BackKeyListener
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.Toggleable
import app.resources.LayoutIds

open class DialogHostFragment : BaseDialogFragment() {
    private var binding: DialogHostFragmentBinding by autoClearedValue()
    private var navController: NavController by autoClearedValue()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = DataBindingUtil.inflate<DialogHostFragmentBinding>(
        inflater,
        LayoutIds.dialog_host_fragment,
        container,
        false
    ).also { binding ->
        this.binding = binding
        // Lets binding expressions observe LiveData only while the view lifecycle is active.
        this.binding.lifecycleOwner = viewLifecycleOwner
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done before the graph is set so that the first destination's resume is not missed.
        registerChildFragmentCallback()
        val navController = getNavHostFragment().navController
        // The start arguments go here too, so the graph's own start destination gets the same
        // bundle.
        navController.setGraph(getGraphId(), getStartDestinationArgs())
        // newInstance stores null when no id is given, and Bundle.getInt returns the default 0 for
        // it, so newInstance(graphId) keeps the graph's own start destination and skips this
        // navigation.
        if (getStartDestinationId() != 0) {
            navController.navigate(getStartDestinationId(), getStartDestinationArgs(), navOptions {
                // Inclusive popUpTo removes any existing entry for this destination, so navigating
                // leaves a single copy of it on the back stack.
                popUpTo(getStartDestinationId()) {
                    inclusive = true
                }
            })
        }
        // NavController calls a newly added listener at once for the current destination, so the
        // first screen is animated too.
        navController.addOnDestinationChangedListener { controller, destination, args ->
            applyDestinationTransition(this, controller, destination, args)
        }
        // Assigned last, so blocks from launchInViewLifecycle, which wait for the resumed state,
        // see a controller with its graph set.
        this.navController = navController
    }

    private fun getNavHostFragment(): NavHostFragment {
        // Every navigation lookup goes through this cast, which throws if the container holds no
        // NavHostFragment.
        return childFragmentManager.findFragmentById(binding.screenContainer.id) as NavHostFragment
    }

    private fun getGraphId() = arguments?.getInt("graphId", 0) ?: 0
    private fun getStartDestinationId(): Int = arguments?.getInt("startDestinationId", 0) ?: 0
    private fun getStartDestinationArgs(): Bundle? = arguments?.getBundle("startDestinationArgs")

    // Routes the dialog's key events to the current child while it is resumed
    private fun registerChildFragmentCallback() {
        val fragmentCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
            // True only while this callback has its listener on the dialog, so a pause clears only
            // what a resume installed.
            private var keyListenerPending = false
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                // The primary navigation fragment is checked rather than f, so the listener
                // follows the current destination.
                keyListenerPending = installChildKeyListener()
            }

            override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
                if (keyListenerPending) {
                    clearKeyListener()
                }
                keyListenerPending = false
            }
        }
        // With false, only direct children of the nav host are tracked, not fragments nested
        // inside them.
        getNavHostFragment().childFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback, false)
    }

    private fun installChildKeyListener(): Boolean {
        // Returns false when there is no primary fragment or it is not Toggleable, and then leaves
        // the dialog's key listener unchanged.
        getNavHostFragment().childFragmentManager.primaryNavigationFragment.let {
            if (it is Toggleable) {
                attachKeyListener(it)
                return true
            }
            return false
        }
    }

    private fun attachKeyListener(toggleable: Toggleable) =
        requireDialog().setOnKeyListener(BackKeyListener(toggleable::onBackPressed))

    private fun clearKeyListener() = requireDialog().setOnKeyListener(null)

    fun launchInViewLifecycle(block: (navController: NavController) -> Unit) {
        // launchWhenResumed suspends the block while the view lifecycle is below RESUMED and
        // cancels it when that lifecycle is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            block.invoke(navController)
        }
    }

    companion object {
        fun newInstance(
            graphId: Int,
            startDestinationId: Int? = null,
            startDestinationArgs: Bundle? = null
        ): DialogHostFragment {
            val args = bundleOf(
                "graphId" to graphId,
                "startDestinationId" to startDestinationId,
                "startDestinationArgs" to startDestinationArgs
            )
            return DialogHostFragment().apply {
                this.arguments = args
            }
        }

        /**
         * runCatching turns both a missing host and any exception thrown by action into false.
         */
        fun tryRunOnHost(fragment: Fragment, action: (DialogHostFragment) -> Unit) = runCatching {
            findHost(fragment).let {
                action.invoke(it)
            }
        }.isSuccess

        // Runs the block on the host's NavController once the host's view lifecycle allows it
        fun tryRunBlock(fragment: Fragment, block: NavController.() -> Unit): Boolean {
            // True means the block was scheduled, not that it has already run.
            return tryRunOnHost(fragment) { host ->
                host.launchInViewLifecycle(block)
            }
        }

        private fun findHost(fragment: Fragment): DialogHostFragment {
            // firstOrNull takes the nearest DialogHostFragment among the fragment and its
            // ancestors, because the sequence walks upward from the fragment.
            val immediateParent = generateSequence(fragment, Fragment::getParentFragment)
                .mapNotNull { parent -> (parent as? DialogHostFragment) }
                .firstOrNull()
            // Throwing when no host is found makes tryRunOnHost return false.
            return immediateParent
                ?: (fragment as? DialogHostFragment)
                ?: throw IllegalStateException("Fragment $fragment doesn't have required parent")
        }

        private fun applyDestinationTransition(
            host: DialogHostFragment,
            controller: NavController,
            destination: NavDestination,
            args: Bundle?
        ) {
            // Each destination change runs a 120 ms transition with the sheet interpolator, and
            // its fade and bounds changes play one after another.
            val transition = AutoTransition()
                .setDuration(120L)
                .setInterpolator(SheetInterpolator())
                .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
            host.animateBottomSheet(transition) {}
        }
    }

    fun setDialogTransition(transition: Transition? = null, callback: () -> Unit = {}) {
        val dialog = dialog
        // When there is no dialog or it is not a BottomSheetDialog, both the transition and the
        // callback are skipped.
        if (dialog is BottomSheetDialog) {
            val transitionParam = transition ?: AutoTransition().apply {
                // By default the fades and the bounds change run together rather than in sequence.
                setOrdering(TransitionSet.ORDERING_TOGETHER)
            }
            dialog.runWithTransition(transitionParam) { callback.invoke() }
        }
    }
}
