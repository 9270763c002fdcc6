/*
 * Shows three skeleton placeholder rows with the product loading layout when bundle collection
 * starts. BundleCollector checks for this skeleton to decide whether to build the real adapter.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.FlowCollector
import app.resources.LayoutIds
import app.appbar.SkeletonHelper

internal class ShowLoading(private val view: RecyclerView) {
    suspend fun invokeScoped(collector: FlowCollector<Any?>) {
        SkeletonHelper.showSkeleton(view, 3, LayoutIds.item_product_loading)
    }
}
