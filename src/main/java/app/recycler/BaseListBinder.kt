/*
 * Connects a Flow of lists to a RecyclerView through a SelectionRecyclerAdapter. submitFlow posts
 * a Runnable to the view; when it runs, it builds a new adapter, replaces any earlier collecting
 * coroutine with one that hands each emitted list to the adapter while the owner is STARTED, and
 * then attaches the adapter. pendingPost and job hold the latest post and coroutine, so that a
 * later submitFlow or onDispose can cancel them. onDispose also detaches the adapter from the
 * view.
 */
package app.recycler

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.resources.BindingVariables
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import pl.fenrira.core.utils.interfaces.Disposable

abstract class BaseListBinder(
    private val recyclerView: RecyclerView,
    private val lifecycleOwner: LifecycleOwner,
    private val itemCallback: DiffUtil.ItemCallback<Any>
) : Disposable {
    private var viewHolderFactory: SelectionRecyclerAdapter.ViewHolderCreator = ViewHolderFactory(recyclerView.context)
    private var defaultLayoutId = BindingVariables.item
    private var pendingPost: Runnable? = null
    private var job: Job? = null
    private fun createAdapter(
        layoutProvider: SelectionRecyclerAdapter.LayoutProvider,
        itemTypeResolver: SelectionRecyclerAdapter.ItemTypeResolver?
    ): ListAdapter<Any, *> {
        return SelectionRecyclerAdapter(
            layoutProvider,
            itemTypeResolver,
            viewHolderFactory,
            defaultLayoutId,
            itemCallback
        )
    }

    /**
     * Drops a post that has not run yet, so no adapter or coroutine is created after disposal.
     */
    override fun onDispose() {
        recyclerView.removeCallbacks(pendingPost)
        recyclerView.adapter = null
        job?.cancel()
        job = null
        pendingPost = null
    }

    fun submitFlow(flow: Flow<List<Any>>, layoutProvider: SelectionRecyclerAdapter.LayoutProvider) {
        // Removes an earlier post that has not run yet, so two quick calls create only one adapter
        // and one collector.
        recyclerView.removeCallbacks(pendingPost)
        val r = Runnable {
            val adapter = createAdapter(layoutProvider, null)
            // Stops the previous collection so that the old flow no longer feeds an adapter that
            // is about to be replaced.
            job?.cancel()
            job = lifecycleOwner.lifecycleScope.launch {
                // Collection starts each time the owner reaches STARTED and is cancelled when it
                // falls below that state, so the flow is collected anew after every restart.
                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    flow.collect(ListEmitter<Any>(adapter))
                }
            }

            recyclerView.adapter = adapter

        }
        pendingPost = r
        recyclerView.post(r)


    }

    /**
     * Adapts the adapter to FlowCollector so that each emitted list goes straight to submitList.
     */
    private class ListEmitter<T>(private val adapter: ListAdapter<T, *>) : FlowCollector<List<T>> {
        suspend fun submitList(list: List<T>) {
            adapter.submitList(list)
        }

        override suspend fun emit(value: List<T>) {
            submitList(value)
        }
    }
}
