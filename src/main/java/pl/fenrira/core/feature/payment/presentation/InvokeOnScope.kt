/*
 * Collects the flow and, for each emitted value cast to Offer?, calls invokeScoped on a new
 * TintViews built from the fragment and views.
 */
package pl.fenrira.core.feature.payment.presentation

import android.view.View
import app.offer.Offer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.invokeOnScope(flow: Flow<*>, fragment: BuyStarFragment, views: Array<out View>) {
    flow.collect { TintViews(fragment, views).invokeScoped(it as Offer?) }
}
