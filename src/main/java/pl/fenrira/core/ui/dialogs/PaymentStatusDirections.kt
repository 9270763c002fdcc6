/*
 * Builds the navigation action from the payment status screen to the payment web view, carrying a
 * transaction and a gateway URL. Callers get it only through the companion factory, typed as
 * NavDirections, and the Navigation component reads its action id and arguments when navigating.
 */
package pl.fenrira.core.ui.dialogs

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import pl.fenrira.core.models.PaymentTransaction
import app.resources.ResourceIds

public abstract class PaymentStatusDirections private constructor() {
  private data class PaymentWebViewAction(
    public val transaction: PaymentTransaction,
    public val gatewayUrl: String,
  ) : NavDirections {
    override val actionId: Int = ResourceIds.action_paymentStatus_to_paymentWebView

    /**
     * A new Bundle is built on each read.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both is stored as Parcelable. A
        // type with neither makes this getter throw at navigation time, not at construction.
        if (Parcelable::class.java.isAssignableFrom(PaymentTransaction::class.java)) {
          result.putParcelable("transaction", this.transaction as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentTransaction::class.java)) {
          result.putSerializable("transaction", this.transaction as Serializable)
        } else {
          throw UnsupportedOperationException(PaymentTransaction::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("gatewayUrl", this.gatewayUrl)
        return result
      }

    override fun toString(): String =
      "ActionPaymentStatusToPaymentWebView(transaction=" + transaction + ", gatewayUrl=" + gatewayUrl + ")"
  }

  public companion object {
    public fun createPaymentWebViewAction(transaction: PaymentTransaction, gatewayUrl: String):
        NavDirections = PaymentWebViewAction(transaction, gatewayUrl)
  }
}
