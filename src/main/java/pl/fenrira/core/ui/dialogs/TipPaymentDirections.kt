/*
 * Navigation directions for the action from the tip payment transaction screen to the payment
 * status screen. The PaymentTransaction goes into the argument bundle under the key "transaction".
 */
package pl.fenrira.core.ui.dialogs

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources.ResourceIds
import pl.fenrira.core.models.PaymentTransaction
import java.io.Serializable

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class TipPaymentDirections private constructor() {
  private data class ActionTipPaymentTransactionToPaymentStatus(
    private val transaction: PaymentTransaction
  ) : NavDirections {
    override val actionId: Int = ResourceIds.action_tipPaymentTransaction_to_paymentStatus

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Picks the bundle method at run time. Parcelable is checked first, then Serializable.
        if (Parcelable::class.java.isAssignableFrom(PaymentTransaction::class.java)) {
          result.putParcelable("transaction", this.transaction as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentTransaction::class.java)) {
          result.putSerializable("transaction", this.transaction as Serializable)
        } else {
          // Thrown only when arguments is read, not when the directions are created.
          throw UnsupportedOperationException(PaymentTransaction::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    /**
     * Returns the NavDirections interface, keeping the data class private.
     */
    fun actionTipPaymentTransactionToPaymentStatus(transaction: PaymentTransaction): NavDirections
        = ActionTipPaymentTransactionToPaymentStatus(transaction)
  }
}
