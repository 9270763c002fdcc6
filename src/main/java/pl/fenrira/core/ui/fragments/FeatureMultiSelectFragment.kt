/*
 * Shows features as a multi-select list with checkboxes and keeps the selection in step with the
 * view model in both directions. A SelectionTracker keyed by each feature's Long key is built on
 * first use from the bound RecyclerView. Every selection change is pushed to viewModel.selectKeys,
 * and keys emitted by viewModel.selectedKeys are marked selected on the tracker. The tracker is
 * dropped in onDestroyView so that the next view builds its own.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import app.feature.FeatureMultiViewModel
import pl.fenrira.core.BR
import pl.fenrira.core.R
import app.databinding.FeatureBinding4
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import pl.fenrira.core.extensions.createGestureListener
import pl.fenrira.core.extensions.createSelectionProvider
import pl.fenrira.core.extensions.filterNotNull
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.Feature
import factory.FeatureViewModelFactory

class FeatureMultiSelectFragment : FeatureSelectFragment<FeatureMultiViewModel>() {
    /**
     * The factory gets the feature arguments decoded by fromBundle, and requireArguments throws if
     * the fragment has no arguments.
     */
    override val viewModel: FeatureMultiViewModel by viewModels {
        FeatureViewModelFactory(BaseFeatureFragment.fromBundle(requireArguments()))
    }

    private val events = MutableLiveData<Any?>()
    @Suppress("UNCHECKED_CAST")
    private val eventsLiveData: LiveData<Any?> = events.filterNotNull() as LiveData<Any?>
    override val liveData: LiveData<Any?> get() = eventsLiveData

    // Tracks the selected feature items by their keys and reports changes to the view model
    private var selectionTrackerInstance: SelectionTracker<Long>? = null

    /**
     * This is built lazily and then cached, so the first access needs binding.list to exist; touch
     * it only while a view is alive.
     */
    protected val selectionTracker: SelectionTracker<Long>
        get() = selectionTrackerInstance ?: run {
        val view = binding.list
        // Items whose binding is not FeatureBinding4, or whose feature is null, yield a
        // null key and cannot be selected.
        @Suppress("UNCHECKED_CAST")
        val keyProvider = view.createSelectionProvider { binding ->
            (binding as? FeatureBinding4)
                    ?.feature
                    ?.key
        } as ItemKeyProvider<Long>
        @Suppress("UNCHECKED_CAST")
        val lookup = view.createGestureListener(true) { binding ->
            (binding as? FeatureBinding4)
                    ?.feature
                    ?.key
        } as ItemDetailsLookup<Long>
        // Long storage lets the tracker save and restore its Long keys across state bundles.
        val storage = StorageStrategy.createLongStorage()
        // The selection id string names this tracker's saved state, and createSelectAnything lets
        // any number of items be selected at once.
        SelectionTracker.Builder("selection-feature-multi", view, keyProvider, lookup, storage)
                .withSelectionPredicate(SelectionPredicates.createSelectAnything())
                .build().apply {
                    this.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
                        override fun onSelectionChanged() {
                            // Each change sends the tracker's full current selection, not just the
                            // item that changed.
                            viewModel.selectKeys(this@apply.getSelection())
                        }
                    })
                }
    }.also { selectionTrackerInstance = it }

    override fun configureAdapter(recyclerView: RecyclerView, adapter: LastAdapter) {
        adapter.handler(object : TypeHandler {
            // The same checkbox layout type is returned for every item and position.
            override fun getItemType(item: Any, position: Int): AbsType<*> {
                return Type<FeatureBinding4>(R.layout.item_feature_opt_multi, BR.feature).onBind {
                    val feature = it.binding.feature
                    val key = feature?.key
                    // Rebinding syncs the checkbox with the tracker. A feature with no key is
                    // never reported as selected, so its box is unchecked.
                    it.binding.checkBox.isChecked = selectionTracker.isSelected(key)
                }
            }
        })
    }

    private fun observeData() {
        viewModel.items.observe(viewLifecycleOwner) { submitValues(it) }
        viewModel.selectedKeys.observe(viewLifecycleOwner) {
            // A handle that was already consumed yields null, so a value replayed to a new
            // observer is not applied twice.
            val values = it.getContentIfNotConsumed() ?: return@observe

            // This only adds keys and never clears others. It also fires the observer above, which
            // echoes the selection back to selectKeys.
            selectionTracker.setItemsSelected(values, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeData()
        observeLiveData(events)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The old tracker is tied to the destroyed RecyclerView; clearing it makes the next access
        // build one for the new view.
        selectionTrackerInstance = null
    }
}
