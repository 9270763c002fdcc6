/*
 * Shows a non-null promotion and makes the view visible; for null it clears the promotion and
 * hides the view with GONE.
 */
@file:JvmName("PromotionBannerViewKt")

package pl.fenrira.core.ui.views

import android.view.View
import app.offer.Offer

fun PromotionBannerView.bindPromotion(promotion: Offer?) {
    when {
        promotion == null -> {
            clearPromotion()
            this.visibility = View.GONE
        }
        else -> {
            setPromotion(promotion)
            this.visibility = View.VISIBLE
        }
    }
}
