/*
 * Hosts one step of a feature flow. A view model scoped to the feature_flow back-stack entry emits
 * selection events, which swap a child fragment into the details container, and navigation events,
 * which become NavController calls or dialog dismissals. Lifecycle callbacks on the child fragment
 * manager rewire the back and close buttons each time a child starts. They also pipe results from
 * BaseFeatureFragment children into recordChange. A fragment result posted on the activity's
 * fragment manager triggers a refresh.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import bindings.bindState
import pl.fenrira.core.ui.interfaces.ItemDescriptor
import app.databinding.FragmentHostBinding
import app.decision.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.navController
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.models.SaveState
import pl.fenrira.core.ui.DefaultFeatureFragmentFactory
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.interfaces.Disposable
import pl.fenrira.core.utils.interfaces.BindableFragment
import app.profile.FeatureHostFragmentArgs
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.feature.FeatureListViewModel

class FeatureHostFragment : BindableFragment<FeatureListViewModel, FragmentHostBinding>(LayoutIds.fragment_host_feature) {

    /**
     * Resolved on first use; getBackStackEntry throws if feature_flow is not on the back stack.
     */
    private val backStack by lazy {
        findNavController().getBackStackEntry(ResourceIds.feature_flow)
    }
    /**
     * Store, extras and factory all come from the same back-stack entry, so every fragment scoped
     * to that entry shares one view model that outlives this fragment.
     */
    override val viewModel: FeatureListViewModel by createViewModelLazy(FeatureListViewModel::class, {
        backStack.viewModelStore
    }, {
        backStack.defaultViewModelCreationExtras
    }, {
        backStack.defaultViewModelProviderFactory
    })
    private val uiConfig: BaseFeatureFragment.FeatureFragmentFactory = DefaultFeatureFragmentFactory
    private val args by navArgs<FeatureHostFragmentArgs>()
    /**
     * A single observer instance, so removeObserver can detach exactly what observe attached; any
     * emitted value that is not a mutable map, including null, fails the cast.
     */
    @Suppress("UNCHECKED_CAST")
    private val resultObserver = Observer<Any?> { deliverResult(it as MutableMap<String, Any?>) }

    private fun deliverResult(result: MutableMap<String, Any?>) {
        viewModel.recordChange(result)
    }

    override fun onBindingCreated(binding: FragmentHostBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)
        val displayTag: ItemDescriptor = FeatureTags.FeatureDisplay.obtain(requireContext())
        binding.listener = displayTag
        // Registers the callbacks and hands back a Disposable that unregisters that same instance;
        // false limits them to direct children of childFragmentManager.
        viewLifecycleOwner.disposableHandle {
            val callbacks = FragmentCallbacks()
            childFragmentManager.registerFragmentLifecycleCallbacks(callbacks, false)
            object : Disposable {
                override fun onDispose() {
                    childFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
                }
            }
        }
        // Tied to viewLifecycleOwner, so the listener is removed when the view is destroyed.
        activity?.supportFragmentManager?.setFragmentResultListener(
            "schoolFeature:request",
            viewLifecycleOwner
        ) { requestKey, bundle ->
            when (requestKey) {
                "schoolFeature:request" -> {
                    val updateTime = bundle.getInt("schoolFeature:updateTime")
                    // getInt returns 0 for a missing key, so a bundle without an update time does
                    // not refresh.
                    if (updateTime == 0) return@setFragmentResultListener

                    viewModel.refresh()
                }
            }
        }
        // Back presses go to the view model as Navigation.Back and return to this fragment through
        // onActionEvent.
        addBackPressedCallback {
            viewModel.onAction(Navigation.Back())
            true
        }
    }

    inner class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
            // Checked before BaseFeatureFragment, so a FeatureSchoolFragment takes this branch
            // even if it also extends that type, and its results stop reaching recordChange.
            if (fragment is FeatureSchoolFragment) {
                fragment.liveData.removeObserver(resultObserver)
                binding.buttonBack.setOnClickListener { v -> observeNextState(fragment, binding, v) }
                binding.buttonClose.setOnClickListener { v -> observePreviousState(fragment, binding, v) }
            } else if (fragment is BaseFeatureFragment) {
                fragment.liveData.observe(viewLifecycleOwner, resultObserver)
                binding.buttonBack.setOnClickListener { v -> onNextClick(fragment, binding, v) }
                binding.buttonClose.setOnClickListener { v -> onPreviousClick(fragment, binding, v) }
                viewModel.saveState.observe(viewLifecycleOwner) { state ->
                    binding.buttonBack.bindState(state, 250L)
                }
            } else {
                // Any other child leaves both buttons without actions.
                binding.buttonBack.setOnClickListener(null)
                binding.buttonClose.setOnClickListener(null)
            }
        }

        override fun onFragmentStopped(fm: FragmentManager, fragment: Fragment) {
            if (fragment is BaseFeatureFragment) {
                fragment.liveData.removeObserver(resultObserver)
            }
            // Only buttonBack is cleared here; buttonClose keeps its last listener until the next
            // child starts.
            binding.buttonBack.setOnClickListener(null)
        }

        override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
            if (fragment is BaseFeatureFragment) {
                // Passed an empty continuation.
                fragment.dismissParentSheetThen {}
            }
        }

        private fun onNextClick(fragment: Fragment, binding: FragmentHostBinding, v: View) {
            viewModel.onAction(Navigation.createNext())
        }

        private fun onPreviousClick(fragment: Fragment, binding: FragmentHostBinding, v: View) {
            viewModel.onAction(Navigation.createPrevious())
        }

        /**
         * Each click adds an observer on the child's view lifecycle. The state is mirrored onto
         * buttonBack, and only a SaveState.Unknown state goes on to send a previous-step action.
         */
        private fun observePreviousState(fragment: Fragment, binding: FragmentHostBinding, v: View) {
            val feature = fragment as FeatureSchoolFragment
            feature.itemsLiveData.observe(feature.viewLifecycleOwner) { state ->
                binding.buttonBack.bindState(state, 250L)
                if (state is SaveState.Unknown) viewModel.onAction(Navigation.createPrevious())
            }
        }

        /**
         * Same as observePreviousState, but a SaveState.Unknown state sends a next-step action.
         */
        private fun observeNextState(fragment: Fragment, binding: FragmentHostBinding, v: View) {
            val feature = fragment as FeatureSchoolFragment
            feature.itemsLiveData.observe(feature.viewLifecycleOwner) { state ->
                binding.buttonBack.bindState(state, 250L)
                if (state is SaveState.Unknown) viewModel.onAction(Navigation.createNext())
            }
        }
    }

    /**
     * Watches selectionEvents. Each event builds a child through uiConfig, attaches the event as
     * arguments and replaces the container content. If the factory throws, runCatching swallows it
     * and nothing is committed, so the current child stays.
     */
    private fun observeSaveState(viewModel: FeatureListViewModel) {
        viewModel.selectionEvents.observe(viewLifecycleOwner) {
            childFragmentManager.beginTransaction().apply {
                val apply = runCatching { uiConfig.create(it) }
                if (apply.isSuccess) {
                    val transaction = apply.getOrThrow()
                        .apply { arguments = BaseFeatureFragment.toBundle(it) }
                    replace(containerId, transaction)
                    commit()
                }
            }
        }
    }

    private fun observeDetails(viewModel: FeatureListViewModel) {
        viewModel.saveState.observe(viewLifecycleOwner) { state ->
            if (state is SaveState.Failure) {
                val message = state.message
                // Throws IllegalArgumentException if the fragment is detached when a failure
                // arrives.
                val context = requireNotNull(context) { "Context is required!" }
                // A failure without a message is silent.
                if (message != null) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun onActionEvent(navController: NavController, event: Navigation) {
        // A null content or an unlisted event type falls through to the empty else branch.
        when (val content = event.getContentIfNotConsumed()) {
            is Navigation.Back -> {
                // popBackStack returns false when nothing was popped. Only then is a direct
                // DialogFragment parent dismissed; any other parent means no action.
                if (!navController.popBackStack()) {
                    val fragment = parentFragment as? DialogFragment ?: return
                    fragment.dismissAllowingStateLoss()
                }
            }
            is Navigation.Summary -> {
                navController.navigate(FeatureFragmentDirections.toFeatureSummaryFragment(content.type))
            }
            is Navigation.Listing -> {
                // An explicit next type wins. Otherwise ABOUT_ME leads to LOOKING_FOR, LOOKING_FOR
                // closes the dialog, and every other type does nothing.
                if (content.nextType != FeatureType.UNSPECIFIED) {
                    navController.navigate(FeatureFragmentDirections.toFeatureListFragment(content.nextType, null))
                    return
                }
                if (content.currentType == FeatureType.ABOUT_ME) {
                    navController.navigate(FeatureFragmentDirections.toFeatureListFragment(FeatureType.LOOKING_FOR, null))
                } else if (content.currentType == FeatureType.LOOKING_FOR) {
                    try {
                        // Walks up to the outermost DialogFragment ancestor
                        var parent: Fragment? = this
                        var dialog: Fragment? = null
                        // The dialog variable is overwritten on each DialogFragment hit, so the
                        // last one found walking upward is the one dismissed.
                        do {
                            parent = parent?.parentFragment
                            if (parent is DialogFragment) {
                                dialog = parent
                            }
                        } while (parent != null)
                        if (dialog == null) {
                            // Caught just below: with no dialog ancestor, the flow continues to
                            // the user-data screen instead.
                            throw IllegalStateException("Fragment $this doesn't have required parent")
                        }
                        (dialog as DialogFragment).dismissAllowingStateLoss()
                    } catch (e: IllegalStateException) {
                        // Reached by any IllegalStateException from the try block, not only the
                        // missing-parent one.
                        navController.navigate(FeatureFragmentDirections.toUserDataFlow())
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * collect suspends until the scope is cancelled, so the returned Job runs for as long as the
     * scope does.
     */
    private fun collectEvents(scope: CoroutineScope, navController: NavController): Job = scope.launch {
        viewModel.actionEventsFlow.collect { event ->
            onActionEvent(navController, event)
        }
    }

    private fun collectEvents() {
        lifecycleScope.launch {
            // The collector is a child of the repeatOnLifecycle block. It is cancelled when the
            // view drops below STARTED and relaunched with a fresh NavController lookup on the
            // next start, so events are handled only while the view is started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectEvents(this, navController())
            }
        }
    }

    private fun applyFeatureArg(viewModel: FeatureListViewModel) {
        // A null feature argument leaves the current selection untouched.
        args.feature?.let(viewModel::selectFeature)
    }

    private fun attachViewModel(viewModel: FeatureListViewModel) {
        binding.setViewModel(viewModel)
    }

    override fun bindViewModel(viewModel: FeatureListViewModel) {
        // The argument is applied before observers attach; because selectionEvents is LiveData,
        // its latest value still reaches the observer added afterwards.
        applyFeatureArg(viewModel)
        attachViewModel(viewModel)
        observeSaveState(viewModel)
        observeDetails(viewModel)
        collectEvents()
    }

    companion object {
        /**
         * The container whose content each selection event replaces.
         */
        private val containerId = ResourceIds.container_details
    }
}
