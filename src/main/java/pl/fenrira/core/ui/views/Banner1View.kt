package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.offer.Offer
import app.resources.Colors
import app.resources.LayoutIds
import app.resources.ResourceIds
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.utils.TimeSource
import pl.fenrira.core.utils.interfaces.timeUntilDayChange

/**
 * Custom view that represents a promotional banner showing the remaining time of an offer.
 *
 * @param context the context of the view
 * @param attrs the attributes of the XML tag that is inflating the view
 */
class Banner1View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    /**
     * The lookups run on every access and return null if the inflated layout lacks the ids.
     */
    private val titleText get() = findViewById<TextView>(ResourceIds.promo_star_title)
    private val descriptionText get() = findViewById<TextView>(ResourceIds.promo_star_countdown)

    init {
        // The layout is inflated first so the text views exist before any setter runs.
        inflate(context, LayoutIds.view_promotion_banner,this)
        setCardBackgroundColor(ContextCompat.getColor(context, Colors.background))
        // 28 dp corner radius and 100 dp minimum height, converted to pixels with the screen
        // density.
        radius = resources.displayMetrics.density * 28
        cardElevation = 0f
        minimumHeight = (resources.displayMetrics.density * 100).roundToInt()
    }

    /**
     * Sets default values based on the provided [Offer] object.
     * Configures text colors, background colors, title, and remaining time based on offer details.
     *
     * @param offer an object containing the details of the promotional offer
     */
    fun setDefaults(offer: Offer) {
        // The description's parent is assumed to be a CardView; the cast fails if it is not.
        descriptionText?.setTextColor(offer.colors.text)
        (descriptionText?.parent as CardView).setCardBackgroundColor(withAlpha(-1, 0.85f))
        setCardBackgroundColor(offer.colors.background)
        setTitle(offer.label)
        val description = buildString {
            TimeSource.INSTANCE.timeUntilDayChange(offer.endTime).run {
                // The day prefix is shown only when at least one whole day remains, for example
                // "2D 05:07:09"; otherwise "05:07:09".
                getPart(1, 0).takeIf { it > 0 }?.run {
                    append("${toString()}D ")
                }
                // Each of parts 2 to 4 is zero-padded to two digits.
                append(getPart(2, 0).toString().padStart(2, '0'))
                append(":")
                append(getPart(3, 0).toString().padStart(2, '0'))
                append(":")
                append(getPart(4, 0).toString().padStart(2, '0'))
            }
        }
        setDescription(description)
    }

    /**
     * Sets the description text for the promotional banner view.
     * The description is typically used to display the remaining time.
     *
     * @param description the text to be displayed as the banner description
     */
    fun setDescription(description: CharSequence) {
        descriptionText?.text = description
    }

    /**
     * Sets the title text for the promotional banner view.
     *
     * @param title the text to be displayed as the banner title
     */
    fun setTitle(title: CharSequence) {
        titleText?.text = title
    }
}
