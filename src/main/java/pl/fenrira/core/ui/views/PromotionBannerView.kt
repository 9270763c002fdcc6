/*
 * Delegates promotion display to a PromotionCountdownController built with this view as parent and
 * the shared TimeSource. setPromotion binds an offer, and clearPromotion binds null.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.offer.Offer
import pl.fenrira.core.utils.TimeSource

class PromotionBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val promotionController = PromotionCountdownController(
        parent = this,
        timeProvider = TimeSource.INSTANCE,
    )

    fun setPromotion(offer: Offer) {
        promotionController.bindPromotion(offer)
    }

    fun clearPromotion() {
        promotionController.bindPromotion(null)
    }
}
