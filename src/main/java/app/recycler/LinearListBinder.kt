/*
 * Gives a binder a LinearLayoutManager with its default vertical orientation. It also passes
 * disposableHandle a DisposeHandle that forwards onDispose to this binder, which clears the
 * pending post, the adapter and the collecting job.
 */
package app.recycler

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.utils.interfaces.Disposable

class LinearListBinder(
    recyclerView: RecyclerView, lifecycleOwner: LifecycleOwner,
    itemCallback: DiffUtil.ItemCallback<Any>
) :
    BaseListBinder(recyclerView, lifecycleOwner, itemCallback) {
    init {
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            recyclerView.context,
        )
        lifecycleOwner.disposableHandle { DisposeHandle(this@LinearListBinder) }

    }

    private class DisposeHandle(private val owner: LinearListBinder) : Disposable {
        override fun onDispose() {
            owner.onDispose()
        }
    }


}
