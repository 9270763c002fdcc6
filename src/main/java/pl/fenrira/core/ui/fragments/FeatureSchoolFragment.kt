/*
 * Shows a view model's schools in a RecyclerView and reacts to its one-off events. When the view
 * is created, the binding gets the view model and the list is set up with an async differ fed
 * through selectionState. Two coroutines then collect the view model's schools and events while
 * the view is at least STARTED. Each schools emission is dispatched to the list, and the view
 * model's last timestamp is then posted as a fragment result on the activity's fragment manager.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import app.appbar.ScrollDialogHelper
import app.databinding.ProductListBinding
import app.databinding.SchoolBinding2
import app.feature.FeatureDetailViewModel2
import app.profile.SchoolSelectFragment
import app.resources.LayoutIds
import factory.FeatureViewModelFactory
import pl.fenrira.core.models.SaveState
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.addPaddingDp
import pl.fenrira.core.extensions.setupAsyncDiffer
import pl.fenrira.core.models.School
import pl.fenrira.core.utils.ObservableValue
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.viewBinding
import androidx.core.os.bundleOf

class FeatureSchoolFragment : BaseFeatureFragment(LayoutIds.fragment_feature_school) {

    companion object {
        /**
         * Rows are matched by id, and their contents are compared only by name.
         */
        private val SCHOOL_DIFF_CALLBACK = object : DiffUtil.ItemCallback<School>() {
            override fun areItemsTheSame(oldItem: School, newItem: School): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: School, newItem: School): Boolean {
                // A new item with id 0 always counts as changed, so its row is rebound on every
                // dispatch even if its name is the same.
                if (newItem.id == 0) {
                    return false
                }
                return oldItem.name == newItem.name
            }
        }
    }

    private val viewBinding: ProductListBinding by viewBinding()
    private val placeholderData = ObservableValue()
    private val selectionState = RecyclerViewUtils.AdapterDispatcher()
    /**
     * The factory reads the fragment arguments when the view model is first created, so arguments
     * must be set before viewModel is first read, or requireArguments throws.
     */
    override val viewModel by viewModels<FeatureDetailViewModel2> {
        val detail = BaseFeatureFragment.fromBundle(requireArguments())
        FeatureViewModelFactory(detail)
    }

    /**
     * Gives placeholderData to the base class as its liveData through an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override val liveData: LiveData<Any?>
        get() = placeholderData as LiveData<Any?>

    /**
     * Each read calls viewModel.save() again instead of reusing an earlier result.
     */
    val itemsLiveData: LiveData<SaveState>
        get() = viewModel.save()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.setModel(viewModel)
        setupList(viewBinding.recyclerView)
        observeViewModel(viewModel)
    }

    private fun observeViewModel(viewModel: FeatureDetailViewModel2) {
        lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and starts again on
            // return. The two child launches run side by side, so one collector never waits on the
            // other.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectSchools(viewModel) }
                launch { collectEvents(viewModel) }
            }
        }
    }

    private fun setupList(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addPaddingDp(8)
        recyclerView.setupAsyncDiffer(
            viewLifecycleOwner,
            selectionState,
            SCHOOL_DIFF_CALLBACK,
            {},
        ) {
            handler(object : TypeHandler {
                // Every item, at any position, maps to the same single-text school layout: the
                // item is bound to BR.data, and the view model is set on each bound row.
                override fun getItemType(item: Any, position: Int): AbsType<*>? {
                    return Type<SchoolBinding2>(LayoutIds.item_school_text_single, BR.data)
                        .onBind {
                            val binder = it.binding
                            binder.setSchoolViewModel(viewModel)
                        }
                }
            })
        }
    }

    private suspend fun collectEvents(viewModel: FeatureDetailViewModel2) {
        viewModel.events
            .collect { event ->
                when (event) {
                    is FeatureDetailViewModel2.FeatureEvent.IdleEvent -> {
                        ScrollDialogHelper.showDialogOnce(
                            childFragmentManager,
                            SchoolSelectFragment(),
                            false
                        )
                    }
                    is FeatureDetailViewModel2.FeatureEvent.ErrorEvent -> {
                        // Context is checked before the message, so an error event that arrives
                        // while detached throws even when it carries no message.
                        val context = context ?: throw IllegalArgumentException("Context is required!")
                        event.message?.let { message ->
                            Toast.makeText(
                                context,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    else -> {}
                }
            }
    }

    private suspend fun collectSchools(viewModel: FeatureDetailViewModel2) {
        viewModel.schools
            .collect { schools ->
                selectionState.dispatch(schools)
                // The timestamp is read after each dispatch, so one result is sent per schools
                // emission.
                sendUpdateTimeResult(viewModel.getLastTimestamp())
            }
    }

    private fun sendUpdateTimeResult(time: Int) {
        // If the fragment is detached, activity is null and nothing is sent. Otherwise listeners
        // for "schoolFeature:request" on the activity's fragment manager get the time under
        // "schoolFeature:updateTime".
        activity
            ?.supportFragmentManager
            ?.setFragmentResult(
                "schoolFeature:request",
                bundleOf("schoolFeature:updateTime" to time)
            )
    }
}
