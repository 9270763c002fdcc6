/*
 * Maps an OfferDto to an Offer. The DTO's name becomes the key, and its colour strings are parsed
 * into ints.
 */
package app.offer

import android.graphics.Color
import pl.fenrira.core.feature.star.data.model.OfferDto

/**
 * Color.parseColor throws on an unparsable string, so one bad colour makes the whole mapping fail.
 */
fun OfferDto.toOffer() = Offer(
    key = name,
    label = label,
    endTime = endTime,
    labels = labels,
    colors = Offer.Colors(
        background = Color.parseColor(colors.background),
        backgroundText = Color.parseColor(colors.backgroundText),
        text = Color.parseColor(colors.text)
    ),
    bannerHtml = bannerHtml
)
