/*
 * Drives the bundle list. It shows skeleton placeholders when collection starts, drops empty
 * lists, and passes each remaining list to one BundleCollector. A fresh adapter holder and
 * preselection flag are made on each invokeScoped call and shared by all emissions of that
 * collection.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onStart
import app.recycler.ItemsCallback
import pl.fenrira.core.utils.interfaces.MultiSelect

internal class CollectBundles(
    private val flow: Flow<Any?>,
    private val view: RecyclerView,
    private val fragment: BuyStarFragment,
    private val selection: MultiSelect<Any?>,
) {
    suspend fun invokeScoped() {
        val adapter = Ref.ObjectRef<ItemsCallback?>()
        val done = Ref.BooleanRef()
        // Empty lists never reach BundleCollector, so the skeleton stays in place until a
        // non-empty list arrives.
        flow.onStart { ShowLoading(view).invokeScoped(this) }
            .filterNot { EmptyCheck().invokeScoped(it as List<*>) }
            .collect(BundleCollector(adapter,
                view,
                fragment,
                done,
                selection))
    }
}
