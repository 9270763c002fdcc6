/*
 * Shows one payment method: its icon loaded with Glide, its name and its price. When a discount
 * applies, the base price is shown struck through next to the offer price.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.bumptech.glide.Glide
import pl.fenrira.core.feature.payment.domain.model.PaymentMethod
import app.resources.LayoutIds
import app.resources.ResourceIds

class PaymentMethodView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
): FrameLayout(context, attrs) {
  /**
   * This must stay above the property initializers. Kotlin runs them in order, and their
   * findViewById calls need the inflated layout.
   */
  init {
    inflate(context, LayoutIds.view_payment_method, this)
  }

  private val icon: ImageView = findViewById<ImageView>(ResourceIds.iv_ico)!!
  private val name: TextView = findViewById<TextView>(ResourceIds.tv_name)!!
  private val price: TextView = findViewById<TextView>(ResourceIds.tv_price)!!
  private val oldPrice: TextView = findViewById<TextView>(ResourceIds.tv_old_price)!!

  /**
   * Gives two decimals and then the currency, so 9.5 with "USD" becomes "9.50 USD". The decimal
   * separator follows the default locale.
   */
  private fun formatPrice(price: Float, currency: String) = String.format("%.2f %s", price, currency).trim()

  fun setModel(method: PaymentMethod) {
    Glide.with(this).load(method.ico).into(icon)
    name.text = method.name
    method.discount.let {
      // A missing discount, or one of type "days", shows only the base price. Any other discount
      // type shows the offer price with the base price struck through.
      if(it == null || it.type == "days") {
        oldPrice.visibility = View.GONE
        price.text = formatPrice(method.base_price, method.currency)
      } else {
        oldPrice.visibility = View.VISIBLE
        oldPrice.text = buildSpannedString {
          inSpans(StrikethroughSpan()) {
            append(formatPrice(method.base_price, method.currency))
          }
        }
        price.text = formatPrice(it.offer_price, method.currency)
      }
    }
  }
}
