/*
 * Renders one product row: a name, plus a three-child switcher whose shown child is picked from
 * the inputs. The three setModel overloads all feed bindModel. It gives a payment method priority
 * over an offer, and an offer priority over the bundle's own first discount. It then remembers the
 * bundle so setBundleNameFactory can re-render just the name. Names come from a TextFormatter; the
 * default one picks a string by the bundle's subscription flag or its days.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.core.view.ViewCompat
import app.offer.Offer
import app.payment.model.LoginItem
import app.payment.model.firstDiscount
import app.payment.model.isSubscriptionId
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StringRes
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod

/**
 * Single product item.
 */
class ProductDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val nameView: TextView
    private val priceView: TextView
    private val promotionView: TextView
    private val iconView: ImageView
    private val labelView: TextView
    private val switcher: ViewAnimator

    private var bundleNameFactory: TextFormatter = DefaultBundleNameFactory(context)
    private var currentBundle: LoginItem? = null

    init {
        inflate(context, LayoutIds.view_product_detail, this)

        nameView = findViewById<TextView>(ResourceIds.tv_name)!!
        iconView = findViewById<ImageView>(ResourceIds.iv_ico)!!
        switcher = findViewById<ViewAnimator>(ResourceIds.switcher_bundle_label)!!
        labelView = findViewById<TextView>(ResourceIds.tv_label)!!
        priceView = findViewById<TextView>(ResourceIds.tv_price)!!
        promotionView = findViewById<TextView>(ResourceIds.tv_promotion)!!
    }

    /**
     * Uses two decimals and the default locale's decimal separator; trim drops the trailing space
     * when currency is empty. For example, 19.9f and "PLN" give "19.90 PLN".
     */
    private fun formatPrice(price: Float, currency: String) =
      String.format("%.2f %s", price, currency).trim()

    private fun bindModel(bundle: LoginItem, offer: Offer?, method: PaymentMethod?) {
        setName(bundle)
        when {
            method != null -> {
                priceView.text = buildString {
                    // A discount of type "price" shows its offer_price instead of base_price; for
                    // example, base 49.99, offer 39.99 and currency PLN give "39.99 PLN z VAT".
                    if (method.discount != null && method.discount.type == "price") {
                        append(formatPrice(method.discount.offer_price, method.currency))
                    } else {
                        append(formatPrice(method.base_price, method.currency))
                    }
                    append(" z VAT")
                }
                // Child 1 is shown for a price, child 2 for a promotion label and child 0 when
                // there is neither.
                switcher.displayedChild = 1
            }
            offer != null -> {
                promotionView.text = "${offer.label}"
                val color = offer.colors.background
                promotionView.setTextColor(color)
                // The label text takes the offer's background color, and its tint is that color
                // passed through withAlpha with 0.16.
                ViewCompat.setBackgroundTintList(promotionView, ColorStateList.valueOf(withAlpha(color, 0.16f)))
                switcher.displayedChild = 2
            }
            else -> {
                val discount = bundle.firstDiscount()
                if (discount != null) {
                    // Uses full_name when nullIfBlank yields null for short_name.
                    promotionView.text = "${discount.short_name.nullIfBlank ?: discount.full_name}"
                    val background = discount.colors.background
                    promotionView.setTextColor(background)
                    ViewCompat.setBackgroundTintList(promotionView, ColorStateList.valueOf(withAlpha(background, 0.16f)))
                    switcher.displayedChild = 2
                } else {
                    switcher.displayedChild = 0
                }
            }
        }
        // Stored only after rendering, so setBundleNameFactory re-renders the name only once a
        // model has been set.
        currentBundle = bundle
    }

    private fun setName(bundle: LoginItem) {
        nameView.text = bundleNameFactory.format( bundle )
    }

    fun setBundleNameFactory(factory: TextFormatter) {
        val previousFactory = this.bundleNameFactory
        this.bundleNameFactory = factory

        currentBundle?.let {
            // Compared with equals, so passing the same formatter again skips the rebuild; with no
            // bundle bound, the factory is only stored for the next setModel.
            if (previousFactory != factory) {
                setName(it)
            }
        }
    }

    /**
     * Renders initial model.
     */
    fun setModel(bundle: LoginItem) {
        bindModel(bundle, null, null)
    }


    /**
     * Renders payment method one.
     */
    fun setModel(bundle: LoginItem, method: PaymentMethod) {
        bindModel(bundle, null, method)
    }

    /**
     * Renders special offer one.
     */
    fun setModel(bundle: LoginItem, offer: Offer) {
        bindModel(bundle, offer, null)
    }


    private class DefaultBundleNameFactory(private val context: Context) : TextFormatter {
        override fun format(bundle: LoginItem): CharSequence {
            return StringBuilder().also { builder ->
                if (bundle.isSubscriptionId()) {
                    builder.append(context.getString( StringRes.star_club_subscription_name_full ))
                } else {
                    // Non-subscription names take bundle.days as the format argument.
                    builder.append(context.getString( StringRes.star_club_product_name_full,  bundle.days ))
                }
            }
                .toString()
        }
    }
}
