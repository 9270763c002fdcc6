/*
 * Sets the background tint of every given view to the offer's background color. When the offer,
 * its colors or its background is null, a fixed app blue is used instead.
 */
package pl.fenrira.core.feature.payment.presentation

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.offer.Offer
import app.resources.Colors

internal class TintViews(private val fragment: BuyStarFragment, private val views: Array<out View>) {
    suspend fun invokeScoped(offer: Offer?) {
        // requireContext is reached only on the fallback path. It throws when the fragment is not
        // attached, so a missing offer color needs an attached fragment.
        val tint = offer?.colors?.background
            ?.let(ColorStateList::valueOf)
            ?: ColorStateList.valueOf(
                ContextCompat.getColor(fragment.requireContext(), Colors.renlabex_blue)
            )

        views.forEach { ViewCompat.setBackgroundTintList(it, tint) }
    }
}
