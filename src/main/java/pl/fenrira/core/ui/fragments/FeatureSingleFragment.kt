/*
 * Single-choice variant of the feature list. Its view model is built from the Feature.Detail in
 * the arguments, and its items reach the list through submitValues. A SelectionTracker that allows
 * one key drives the radio button in each row. Taps change the tracker, and its observer reports
 * the selection to the view model, while keys sent through selectedKeys are applied to the
 * tracker. View-model state is also mirrored into liveData.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.selection.SelectionPredicates
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import factory.FeatureViewModelFactory
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import pl.fenrira.core.BR
import pl.fenrira.core.R
import app.databinding.FeatureRadioBinding2
import pl.fenrira.core.extensions.createGestureListener
import pl.fenrira.core.extensions.createSelectionProvider
import app.feature.SingleFeatureViewModel

class FeatureSingleFragment : FeatureSelectFragment<SingleFeatureViewModel>() {

    private val mutableLiveData = MutableLiveData<Any?>()

    override val liveData: LiveData<Any?> = mutableLiveData

    /**
     * viewModels creates the model once per fragment, so the factory reads arguments only on first
     * access; requireArguments throws if none were set.
     */
    override val viewModel: SingleFeatureViewModel by viewModels(factoryProducer = {
        FeatureViewModelFactory(BaseFeatureFragment.fromBundle(requireArguments()))
    })

    /**
     * Built on first access because it needs binding.list, which exists only after onViewCreated,
     * and built again for each new view; first access must come after the view is created.
     */
    private var selectionTrackerInstance: SelectionTracker<Long>? = null

    protected val selectionTracker: SelectionTracker<Long>
        get() = selectionTrackerInstance ?: run {
        val list = binding.list
        @Suppress("UNCHECKED_CAST")
        val keyProvider = list.createSelectionProvider {
            (it as? FeatureRadioBinding2)?.featureItem?.key
        } as ItemKeyProvider<Long>
        @Suppress("UNCHECKED_CAST")
        val selectionPredicate = list.createGestureListener(true) {
            (it as? FeatureRadioBinding2)?.featureItem?.key
        } as ItemDetailsLookup<Long>
        SelectionTracker.Builder<Long>(
            "selection-feature-single",
            list,
            keyProvider,
            selectionPredicate,
            StorageStrategy.createLongStorage()
        ).withSelectionPredicate(SelectionPredicates.createSelectSingleAnything()).build().also {
            it.addObserver(object : SelectionTracker.SelectionObserver<Long>() {
                override fun onSelectionChanged() {
                    // The observer only fires after construction, so this getter call returns the
                    // instance already stored by the also below.
                    viewModel.selectItem(selectionTracker.getSelection())
                }
            })
        }
    }.also { selectionTrackerInstance = it }

    /**
     * The base class's private version already ran in super.onViewCreated; this one binds the view
     * model again as SingleFeatureViewModel.
     */
    private fun bindViewModel() {
        binding.setViewModel(viewModel)
    }

    private fun observeData() {
        with(viewModel) {
            items.observe(viewLifecycleOwner) { value ->
                submitValues(value!!)
            }
            selectedKeys.observe(viewLifecycleOwner) { handle ->
                handle!!.contentIfNotConsumed?.let {
                    selectionTracker.setItemsSelected(it, true)
                }
            }
        }
    }

    override fun configureAdapter(recyclerView: RecyclerView, adapter: LastAdapter) {
        adapter.handler(object : TypeHandler {

            override fun getItemType(item: Any, position: Int): AbsType<*> =
                Type<FeatureRadioBinding2>(R.layout.item_feature_opt_single, BR.featureItem)
                    .onBind {
                        // The first bound row may be what creates the tracker, which works because
                        // binding already exists by the time rows bind.
                        val value = selectionTracker.isSelected(
                            it.binding.featureItem?.key
                        )
                        // The radio state is set only here, so a row shows a selection change only
                        // once the adapter rebinds it.
                        it.binding.radioButton.isChecked = value
                    }
        })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        // The observers run after both bindings, so items and selected keys arriving right away
        // find binding and the list ready.
        observeData()
        observeLiveData(mutableLiveData)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the instance makes the getter build a new tracker on the next view's list
        // instead of keeping one tied to the destroyed RecyclerView.
        selectionTrackerInstance = null
    }
}
