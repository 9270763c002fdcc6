/*
 * Shows the pending stars as a horizontal, snapping list and turns view-model events into long
 * toasts. The view model is built through the injected factory with an expiry formatter. Once the
 * view exists, a lifecycle-bound coroutine wires the recycler to the view model's item list and
 * collects its events. The item stream hides the whole fragment view and the recycler while the
 * list is empty. Each new list waits until the adapter reports it has applied the previous one.
 */
package pl.fenrira.core.feature.star.presentation

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import lanberex.LanbeRexItemUiState
import lanberex.PendingStarsListUiState
import app.databinding.RecyclerBinding
import pl.fenrira.core.extensions.keySelectorOf
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.extensions.viewModelFactory
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.viewBinding
import app.recycler.ResumeAction
import app.recycler.SelectionAdapterFactory
import app.resources.LayoutIds
import app.star.ExpiryTextFormatter
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt

class PendingStarsListFragment : PendingStarsListHiltFragment(LayoutIds.fragment_pending_stars_list) {

    @Inject
    lateinit var vmFactory: PendingStarsViewModel.Factory
    private var mSpanHelper: SnapHelper by autoClearedValue()
    private val viewModel: PendingStarsViewModel by viewModels {
        viewModelFactory {
            // The Date is taken once, when this factory lambda first runs, so expiry texts are
            // measured from that moment rather than from each redraw.
            vmFactory.create(
                formatExpireDateUseCase = ExpiryTextFormatter(
                    application = requireApplicationOf(),
                    currentDate = Date()
                )
            )
        }
    }
    private val viewBinding: RecyclerBinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must be set before setupRecycler runs, because setupRecycler attaches it to the
        // list.
        mSpanHelper = androidx.recyclerview.widget.LinearSnapHelper()

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are launched in this block's scope, so they are cancelled when the
            // view lifecycle drops below CREATED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                val recycler = viewBinding.recyclerList
                // onEach runs before the collector in setupRecycler sees a list, so the root
                // view's visibility is already updated when the recycler reacts.
                val itemsFlow = viewModel.state.map { it.items }.onEach {
                    view.isVisible = it.isNotEmpty()
                }

                setupRecycler(
                    scope = this,
                    recycler = recycler,
                    flow = itemsFlow
                )
                observeStars(this)
            }
        }
    }

    private fun setupRecycler(
        scope: CoroutineScope,
        recycler: RecyclerView,
        flow: Flow<List<LanbeRexItemUiState>>
    ) {
        recycler.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mSpanHelper.attachToRecyclerView(recycler)
        recycler.isNestedScrollingEnabled = false

        recycler.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // The margin is 16dp on each side. At density 2.0 this is 32px per side, so
                // neighbouring items sit 64px apart.
                outRect.left = resources.displayMetrics.density.times(16F).roundToInt()
                outRect.right = resources.displayMetrics.density.times(16F).roundToInt()
            }
        })

        val adapter = SelectionAdapterFactory.createAdapter<LanbeRexItemUiState>(
            parent = recycler,
            selectAllOwner = viewLifecycleOwner,
            selectionKey = keySelectorOf { (this as LanbeRexItemUiState).id },
            layoutResourceId = { item, viewType ->
                resolveItemLayout(item, viewType)
            }
        )

        scope.launch {
            // collect handles one emission at a time, so a newer list is not passed on until the
            // suspension below resumes. An empty list returns early and leaves the adapter's
            // previous items in place while the recycler is hidden.
            flow.collect { items ->
                if (items.isEmpty()) {
                   recycler.isVisible = false
                   return@collect
                }

                recycler.isVisible = true

                recycler.invalidate()
                recycler.requestLayout()

                // Suspends until the adapter has applied the new items
                suspendCoroutine { continuation ->
                    adapter.onItems(items, ResumeAction(continuation))
                }
            }
        }
    }

    /**
     * Every item gets the same layout, whatever the item or view type.
     */
    private fun resolveItemLayout(item: Any, viewType: Int) : Int {
        return LayoutIds.item_pending_star
    }

    private fun observeStars(scope: CoroutineScope): Job {
        return scope.launch {
            viewModel.events.collect { event ->
                val context = context ?: throw IllegalArgumentException("Context is required!")
                val text = event.getText(requireContext())
                // A null text means the event has nothing to show, so no toast appears.
                if (text != null) {
                    Toast.makeText(
                        context,
                        text,
                        Toast.LENGTH_LONG
                    ).show()
                }

            }
        }
    }
}
