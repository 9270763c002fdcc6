/*
 * Shows a list of features in a RecyclerView, using a view model scoped to the feature_flow
 * navigation graph. Each distinct item list in the view model's UI state is pushed into an async
 * differ through selectionHolder. While the view is at least STARTED, the fragment collects that
 * state and the action events, and it watches destination changes on its own destination to switch
 * the feature type. A touch guard on the switch view asks for confirmation before checking it when
 * the view model reports adjusted features. Each row binding receives the view lifecycle owner, a
 * listener and the same view model.
 */
package pl.fenrira.core.ui.fragments

import app.decision.Navigation
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DiffUtil
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.Holder
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import app.databinding.FeatureBinding3
import app.databinding.RecyclerProgressBinding
import ui.decoration.DividerItemDecoration
import factory.FeatureListViewModelFactory
import app.feature.FeatureListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import pl.fenrira.core.BR
import pl.fenrira.core.R
import pl.fenrira.core.extensions.addDivider
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.extensions.setupAsyncDiffer
import pl.fenrira.core.models.Feature
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.interfaces.Disposable
import pl.fenrira.core.utils.interfaces.BindableFragment

class FeatureListFragment : BindableFragment<FeatureListViewModel, RecyclerProgressBinding>(
    R.layout.fragment_feature_list
) {

    /**
     * Read lazily; the view model factory and the first type comparison in the destination
     * listener both depend on it.
     */
    private val navArgs by navArgs<FeatureListFragmentArgs>()
    /**
     * The same dispatcher is handed to setupAsyncDiffer and fed by launchFeatureCollection, which
     * links the collected lists to the adapter.
     */
    private val selectionHolder = RecyclerViewUtils.AdapterDispatcher()
    /**
     * Null until the destination listener sees a type change; after that it holds the newest
     * arguments, so repeated arguments with the same type do not call setFeatureType2 again.
     */
    private var lastArgs: FeatureListFragmentArgs? = null

    /**
     * The factory runs only when the graph-scoped view model is first created, so navArgs.type at
     * that moment sets the starting type for every fragment sharing the feature_flow graph.
     */
    override val viewModel: FeatureListViewModel by navGraphViewModels(R.id.feature_flow) {
        FeatureListViewModelFactory(navArgs.type)
    }

    override fun onBindingCreated(binding: RecyclerProgressBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)
        setupRecyclerView(binding)
        // The lambda is evaluated on each touch, so the guard reads the view model's current state
        // and not a captured value.
        bindTouchGuard(binding.switchView) { viewModel.hasAdjustedFeatures() }
    }

    override fun bindViewModel(viewModel: FeatureListViewModel) {
        // The hint state is set from the navigation arguments before any collection starts.
        viewModel.setLoading(navArgs.hintEnabled)
        setBindingViewModel(viewModel)
        lifecycleScope.launch {
            // repeatOnLifecycle cancels both child launches when the view falls below STARTED and
            // starts them again on return, so the navigation listener is removed and re-added each
            // time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launchFeatureCollection(this)
                launchNavigationBinding(this, findNavController())
            }
        }
    }

    private fun setBindingViewModel(viewModel: FeatureListViewModel) {
        binding.viewState = viewModel
    }

    private fun setupRecyclerView(binding: RecyclerProgressBinding) {
        binding.recyclerView!!.apply {
            setupAsyncDiffer(
                viewLifecycleOwner,
                selectionHolder,
                featureDiffCallback,
                {}
            ) {
                // Item types come from the handler, whose rows are bound against this fragment.
                handler(FeatureItemTypeHandler(this@FeatureListFragment))
            }

            val divider =
                ContextCompat.getDrawable(context, R.drawable.feature_list_divider)!!
            addDivider(divider, DividerItemDecoration.DividerFlags.middleOnly)
        }
    }

    /**
     * Asks for confirmation before the unchecked [view] gets checked,
     * as long as [shouldPerform] says so.
     */
    private fun bindTouchGuard(view: CompoundButton, shouldPerform: () -> Boolean) {
        viewLifecycleOwner.disposableHandle {
            val listener = View.OnTouchListener { _, event ->
                var consumed = false
                // Only a press on an unchecked switch while shouldPerform() is true opens the
                // dialog; returning true consumes the touch, so the switch does not toggle itself.
                // Only the positive button checks it, and Cancel leaves it unchecked.
                if (event.actionMasked == MotionEvent.ACTION_DOWN && !view.isChecked && shouldPerform()) {
                    AlertDialog.Builder(requireActivity(), R.style.AlertDialog)
                        .setMessage(R.string.feature_in_relationship_reset_message)
                        .setPositiveButton(R.string.feature_in_relationship_reset) { _, _ ->
                            view.isChecked = true
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .show()
                    consumed = true
                }
                consumed
            }
            view.setOnTouchListener(listener)
            // The Disposable returned to disposableHandle clears the touch listener when it is
            // disposed.
            object : Disposable {
                override fun onDispose() {
                    view.setOnTouchListener(null)
                }
            }
        }
    }

    /**
     * Launch collection of rendered items to be bound to [selectionHolder]
     */
    private fun launchFeatureCollection(scope: CoroutineScope): Job {
        return scope.launch {
            viewModel.uiStateFlow
                .distinctUntilChangedBy { uiState -> uiState.items.items }
                .map { uiState -> uiState.items }
                .collect { list -> selectionHolder.dispatch(list.items) }
        }
    }

    /**
     * Observe actions to navigate across app
     */
    private fun launchNavigationBinding(scope: CoroutineScope, navController: NavController) {
        val listener = NavController.OnDestinationChangedListener { _, destination, arguments ->
            if (destination.id == R.id.featureListFragment) {
                // Navigation to this destination without a bundle is ignored.
                if (arguments == null) {
                    return@OnDestinationChangedListener
                }
                val newArgs = FeatureListFragmentArgs.fromBundle(arguments)
                // This compares against the last arguments passed to setFeatureType2, falling back
                // to the original navArgs.
                if ((lastArgs ?: navArgs).type != newArgs.type) {
                    viewModel.setFeatureType2(newArgs.type)
                    lastArgs = newArgs
                }
            }
        }
        navController.addOnDestinationChangedListener(listener)
        scope.launch {
            try {
                // Suspends until the repeatOnLifecycle scope is cancelled; the finally block then
                // unregisters the listener.
                awaitCancellation()
            } finally {
                navController.removeOnDestinationChangedListener(listener)
            }
        }
        scope.launch {
            viewModel.actionEventsFlow
                .collect { event ->
                    val action = event.getContentIfNotConsumed()
                    // Only non-null content is acted on, and only Navigation.Select navigates;
                    // other actions are dropped here.
                    if (action != null) {
                        if (action is Navigation.Select) {
                            navController.navigate(
                                FeatureListFragmentDirections.actionToFeature(action.feature)
                            )
                        }
                    }
                }
        }
    }

    private class FeatureDiffCallback : DiffUtil.ItemCallback<Feature>() {
        override fun areContentsTheSame(oldItem: Feature, newItem: Feature): Boolean {
            // Rows with an equal key but unequal contents are rebound in place instead of being
            // removed and inserted.
            return oldItem == newItem
        }
        override fun areItemsTheSame(oldItem: Feature, newItem: Feature): Boolean {
            return oldItem.key == newItem.key
        }
    }

    private class FeatureItemTypeHandler(fragment: FeatureListFragment) : TypeHandler {
        private val binder = FeatureHolderBinder(fragment)

        override fun getItemType(item: Any, position: Int): AbsType<*>? {
            // Every item and position gets the same layout; a new Type is built on each call.
            return Type<FeatureBinding3>(
                R.layout.item_feature_default,
                BR.item
            ).apply {
                onCreate(binder::bindHolder)
            }
        }
    }

    private class FeatureHolderBinder(private val fragment: FeatureListFragment) {
        fun bindHolder(holder: Holder<FeatureBinding3>) {
            holder.binding.apply {
                // Ties the row binding's observers to the view lifecycle rather than the
                // fragment's.
                lifecycleOwner = fragment.viewLifecycleOwner
                setListener(FeatureTags.FeatureDisplay.obtain(fragment.requireContext()))
                setViewModel(fragment.viewModel)
            }
        }
    }

    companion object {
        /**
         * One stateless callback instance is shared by all fragment instances.
         */
        private val featureDiffCallback = FeatureDiffCallback()
    }

}
