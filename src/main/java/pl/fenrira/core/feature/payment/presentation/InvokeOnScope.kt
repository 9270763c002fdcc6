package pl.fenrira.core.feature.payment.presentation

import android.view.View
import lc.l0_2
import oc.f_2
import oc.h_2

internal suspend fun l0_2.invokeOnScope(flow: f_2<*>, fragment: BuyStarFragment, views: Array<out View>) {
    // The fragment is not used; only the views are tinted from the flow.
    h_2.j(flow, pl.fenrira.core.feature.payment.presentation.TintViews(views))
}
