/*
 * Renders a selectable product card with a header, name, current and struck-through price, footer
 * and promotion label. Its background is a StateListDrawable of two rounded GradientDrawables, one
 * for the selected state and one for every other state, and setModel recolors them per bundle.
 * setModel branches on the bundle's first discount. No discount gives a per-day footer and default
 * accent styling. A "price" discount gives a struck-through old price and a lowest-price footer.
 * Any other discount gives a promotion label and a per-day footer counting extra days. The bundle
 * is then remembered so setBundleNameFactory can redraw the name.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.payment.model.LoginItem
import app.payment.model.allSamePrice
import app.payment.model.cheapestPaymentMethod
import app.payment.model.firstDiscount
import app.payment.model.isSubscriptionId
import app.resources.Colors
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes
import kotlin.math.roundToInt
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.feature.payment.domain.model.PaymentOffer

/**
 * Single product item.
 */
class ProductView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val headerView: TextView
    private val nameView: TextView
    private val priceView: TextView
    private val oldPriceView: TextView
    private val footerView: TextView
    private val promotionView: TextView

    private val normalBackground: GradientDrawable
    private val selectedBackground: GradientDrawable
    /**
     * These colors and stroke widths are initialized before the init block below, which relies on
     * them when it first styles the backgrounds.
     */
    private val whiteColor: Int = ContextCompat.getColor( context, Colors.white )
    private val lightStoneColor: Int = ContextCompat.getColor( context, Colors.light_stone )
    /**
     * Stroke widths are 1 dp and 2 dp rounded to whole pixels; for example, density 2.75 gives 3
     * px and 6 px, because 5.5 rounds up.
     */
    private val strokeWidth: Int = resources.displayMetrics.density.times(1).roundToInt()
    private val tintedBackgroundColor: Int = withAlpha(ContextCompat.getColor( context, Colors.renlabex_blue ), 0.08f )
    private val accentColor: Int = ContextCompat.getColor( context, Colors.renlabex_blue )
    private val selectedStrokeWidth: Int = resources.displayMetrics.density.times(2).roundToInt()

    private var currentBundle: LoginItem? = null
    internal var bundleNameFactory: TextFormatter = StarClubNameFormatter(context)

    private fun appendPrice(appendable: Appendable, allSame: Boolean, price: Float, currency: String) {
        // When allSame is false, the amount is prefixed with the price_from string and a space.
        if ( !allSame ) { appendable.append(resources.getString( StringRes.price_from )); appendable.append(" ") }
        appendable.append(formatPrice(price, currency))
    }

    private fun appendPricePerDay(appendable: Appendable, allSame: Boolean, price: Float, currency: String) {
        if ( !allSame ) { appendable.append(resources.getString( StringRes.price_from )); appendable.append(" ") }
        appendable.append(formatPrice(price, currency))
        // The cost_per_day string is appended right after the amount, with no separator added
        // here.
        appendable.append(resources.getString( StringRes.cost_per_day ))
    }

    private fun formatPrice(price: Float, currency: String) =
      String.format("%.2f %s", price, currency).trim()

    private fun applyNormalStyle(color: Int, strokeColor: Int) {
        normalBackground.setColor(color)
        normalBackground.setStroke(strokeWidth, strokeColor)
    }

    private fun applySelectedStyle(color: Int, strokeColor: Int) {
        selectedBackground.setColor(color)
        selectedBackground.setStroke(selectedStrokeWidth, strokeColor)
    }

    /**
     * Only the selected background is recolored: its fill is the offer's background color through
     * withAlpha with 0.08 and its stroke is the full color, matching the header and label text.
     */
    private fun applyOfferStyle(bundle: PaymentOffer) {
        val background = bundle.colors.background
        applySelectedStyle(withAlpha(background, 0.08f), background)
        headerView.setTextColor(background)
        promotionView.setTextColor(background)
        ViewCompat.setBackgroundTintList(promotionView, ColorStateList.valueOf(withAlpha(background, 0.16f)))
    }

    private fun setLowestPriceInLast30Days(bundle: LoginItem) {
        // With no cheapest method, the footer keeps whatever text it had before.
        val min = bundle.cheapestPaymentMethod() ?: return
        footerView.text = resources.getString( StringRes.lowest_price_in_30_days,  formatPrice(min.base_price, min.currency) )
    }

    private fun setName(bundle: LoginItem) {
        nameView.text = bundleNameFactory.format( bundle )

        if (bundle.isSubscriptionId()) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            // Subscription names are 16 dp and lifted 4 dp; other names are 28 dp and lowered 4
            // dp, with the offset converted to pixels by density.
            nameView.translationY = -resources.displayMetrics.density.times(4)
        } else {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            nameView.translationY = resources.displayMetrics.density.times(4)
        }
    }

    private fun setPrice(bundle: LoginItem) {
        // Returns before touching either price view when there is no cheapest payment method,
        // leaving the previous prices shown.
        val cheapestPaymentMethod = bundle.cheapestPaymentMethod() ?: return
        val firstDiscount = bundle.firstDiscount()
        val allSamePrice = bundle.allSamePrice()

        priceView.apply {
            text = SpannableStringBuilder().also { builder ->
                when {
                    firstDiscount != null && firstDiscount.type == "price" -> {
                        val priceSpan = ForegroundColorSpan(firstDiscount.colors.text)
                        val spanStart = builder.length
                        appendPrice(builder, allSamePrice, firstDiscount.offer_price,  cheapestPaymentMethod.currency)
                        // The builder is empty here, so the color span covers the whole discounted
                        // price, including any price_from prefix.
                        builder.setSpan(priceSpan, spanStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        // The old price is the cheapest method's base_price, struck through and
                        // shown beside the discounted one.
                        oldPriceView.visibility = View.VISIBLE
                        oldPriceView.text = SpannableStringBuilder().also {
                            val strikethrough = StrikethroughSpan()
                            val oldSpanStart = it.length
                            appendPrice(it, allSamePrice, cheapestPaymentMethod.base_price,  cheapestPaymentMethod.currency)
                            it.setSpan(strikethrough, oldSpanStart, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }.let(::SpannedString)
                    }
                    else -> {
                        // Without a "price" discount, the old price view is hidden and its text
                        // cleared, so no earlier value stays on it.
                        oldPriceView.visibility = View.GONE
                        oldPriceView.text = null
                        appendPrice(builder, allSamePrice, cheapestPaymentMethod.base_price,  cheapestPaymentMethod.currency)
                    }
                }
            }.let(::SpannedString)
        }
    }

    private fun setPricePerDay(bundle: LoginItem) {
        val cheapestPaymentMethod = bundle.cheapestPaymentMethod() ?: return
        val isSubscription = bundle.isSubscriptionId()

        val allSamePrice = bundle.allSamePrice()
        with (cheapestPaymentMethod) {
            footerView.apply {
                text = SpannableStringBuilder().also { builder ->
                    val pricePerDay = (if (isSubscription) {
                        base_price * 12
                    } else {
                        base_price
                    }) / (if (isSubscription) {
                        365f
                    } else {
                        bundle.days.toFloat()
                    })

                    val firstDiscount = bundle.firstDiscount()
                    if (firstDiscount != null) {
                        // A "price" discount divides offer_price the same way; any other discount
                        // keeps base_price but adds extra_days to the divisor, so 60.00 over 30 +
                        // 10 days gives 1.50.
                        val discountPricePerDay = when {
                            firstDiscount.type == "price" -> {
                                (if (isSubscription) {
                                    firstDiscount.offer_price * 12
                                } else {
                                    firstDiscount.offer_price
                                }) / (if (isSubscription) {
                                    365f
                                } else {
                                    bundle.days.toFloat()
                                })
                            }
                            else -> {
                                (if (isSubscription) {
                                    base_price * 12
                                } else {
                                    base_price
                                }) / (if (isSubscription) {
                                    +365 + firstDiscount.extra_days
                                } else {
                                    bundle.days + firstDiscount.extra_days
                                })
                            }
                        }

                        val spans = arrayOf<CharacterStyle>(StyleSpan(android.graphics.Typeface.BOLD),
                          StrikethroughSpan(),
                          ForegroundColorSpan(lightStoneColor))
                        val spanStart = builder.length
                        // The regular per-day price is written with an empty currency, so trim
                        // leaves just the number, styled bold, struck through and light stone. The
                        // discounted per-day price with its currency follows on a new line.
                        appendPricePerDay(builder, allSamePrice, pricePerDay, "")
                        spans.forEach {
                            builder.setSpan(it, spanStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                        builder.append("\n")
                        appendPricePerDay(builder, allSamePrice, discountPricePerDay, currency)
                    } else {
                        appendPricePerDay(builder, allSamePrice, pricePerDay, currency)
                    }
                }.let(::SpannedString)
            }
        }
    }

    private fun setRecommend(bundle: LoginItem) {
        // INVISIBLE rather than GONE keeps the header's space, so cards with and without it keep
        // the same layout.
        headerView.visibility = if (bundle.isRecommended) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    init {
        inflate(context, LayoutIds.view_product, this)

        // The corner radius is 20 dp in pixels, repeated for the x and y radius of all four
        // corners in the eight-value array.
        val cornerRadius = resources.displayMetrics.density * 20

        normalBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = FloatArray(8) { cornerRadius }
        }
        // normalBackground must be assigned before this call, and selectedBackground before
        // applySelectedStyle below, because both methods write into them.
        applyNormalStyle(whiteColor, lightStoneColor)

        selectedBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = FloatArray(8) { cornerRadius }
        }

        applySelectedStyle(tintedBackgroundColor, accentColor)

        // The selected entry is added first because the state list uses the first matching entry,
        // and WILD_CARD matches every state.
        background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), selectedBackground)
            addState(StateSet.WILD_CARD, normalBackground)
        }

        headerView = findViewById<TextView>(ResourceIds.header)!!
        nameView = findViewById<TextView>(ResourceIds.tv_bundle_name)!!
        priceView = findViewById<TextView>(ResourceIds.tv_bundle_price)!!
        oldPriceView = findViewById<TextView>(ResourceIds.tv_bundle_old_price)!!
        footerView = findViewById<TextView>(ResourceIds.footer)!!
        promotionView = findViewById<TextView>(ResourceIds.tv_bundle_promotion)!!
    }

    fun setBundleNameFactory(factory: TextFormatter) {
        val previousFactory = this.bundleNameFactory
        this.bundleNameFactory = factory

        currentBundle?.let {
            if (previousFactory != factory) {
                setName(it)
            }
        }
    }

    /**
     * Renders initial model.
     */
    fun setModel(bundle: LoginItem) {
        setRecommend(bundle)
        setName(bundle)
        setPrice(bundle)
        val discount = bundle.firstDiscount()
        when {
            // With no discount, the selected style is reset to the default tint and accent,
            // undoing colors that applyOfferStyle may have set for an earlier bundle.
            discount == null -> {
                promotionView.visibility = View.GONE
                headerView.setTextColor(accentColor)
                setPricePerDay(bundle)
                applySelectedStyle(tintedBackgroundColor, accentColor)
            }
            else -> {
                // A "price" discount already shows its old price through setPrice, so the footer
                // gets the 30-day lowest price instead of a per-day price.
                if (discount.type == "price") {
                    promotionView.visibility = View.GONE
                    setLowestPriceInLast30Days(bundle)
                } else {
                    promotionView.visibility = View.VISIBLE
                    promotionView.text = discount.short_name
                    setPricePerDay(bundle)
                }
                applyOfferStyle(discount)
            }
        }
        // Remembered after all parts are drawn, so setBundleNameFactory can redraw the name, text
        // size and offset.
        currentBundle = bundle
    }
}
