/*
 * Receives each non-empty list of bundles from CollectBundles, creates the list adapter when
 * needed, hands it the list and waits for it to finish, then preselects a 30-day bundle. The
 * adapter holder and the done flag are Ref objects shared across every emission of one collection.
 * Because of this, the adapter is kept between emissions, and the preselection is tried only on
 * the first list.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.recyclerview.widget.RecyclerView
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.payment.model.LoginItem
import app.recycler.ItemsCallback
import app.recycler.ResumeAction
import pl.fenrira.core.adapters.binding.itemType
import pl.fenrira.core.adapters.binding.setupAdapter
import pl.fenrira.core.extensions.keySelectorOf
import pl.fenrira.core.utils.interfaces.MultiSelect
import app.resources.LayoutIds
import app.appbar.SkeletonHelper

internal class BundleCollector(
    val adapter: Ref.ObjectRef<ItemsCallback?>,
    val view: RecyclerView,
    val fragment: BuyStarFragment,
    val done: Ref.BooleanRef,
    val selection: MultiSelect<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Each emitted value is cast to a list of LoginItem before use.
        onBundles(value as List<LoginItem>)
    }

    private suspend fun onBundles(bundles: List<LoginItem>) {
        // The adapter is built on the first emission. It is built again whenever the list still
        // shows the skeleton rows added at flow start. Rows are keyed by BundleIdMapper and use
        // the star bundle layout.
        if (adapter.element == null || SkeletonHelper.isSkeleton(view)) {
            adapter.element = view.setupAdapter(
                fragment.viewLifecycleOwner,
                keySelectorOf { BundleIdMapper(this as LoginItem) },
                { _, _ ->
                    itemType(
                        LayoutIds.item_star_bundle,
                        { BundleItemBuilder(selection)(this) }
                    )
                }
            )
        }
        // The coroutine suspends until the callback runs the ResumeAction holding the
        // continuation, so preselection waits for that.
        adapter.element?.let { callback ->
            suspendCoroutine<Unit> { continuation ->
                callback.onItems(bundles, ResumeAction(continuation))
            }
        }
        // Preselects the 30-day bundle only once
        if (!done.element) {
            // The flag is set before searching, so the preselection is never retried, even when no
            // bundle has 30 days.
            done.element = true
            val day = bundles.firstOrNull {
                it.days == 30
            }

            // The first bundle with days equal to 30 is selected. For example, with days 7, 30 and
            // 90, the middle one is selected. A null id or no match selects nothing.
            day?.id?.let(selection::select)
        }
    }
}
