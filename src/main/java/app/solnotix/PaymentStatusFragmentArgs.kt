/*
 * Holds the one navigation argument of the payment status screen, a required non-null
 * PaymentTransaction. fromBundle rebuilds it from a Bundle and throws when the key is missing or
 * null, or when the type cannot be stored in a Bundle.
 */
package app.solnotix

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import pl.fenrira.core.models.PaymentTransaction
import androidx.navigation.NavArgs

public data class PaymentStatusFragmentArgs(
  public val transaction: PaymentTransaction,
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PaymentStatusFragmentArgs {
      // Sets the class loader so the transaction object can be unmarshalled from the Bundle.
      bundle.setClassLoader(PaymentStatusFragmentArgs::class.java.classLoader)
      val __transaction : PaymentTransaction?
      if (bundle.containsKey("transaction")) {
        // Checked at runtime; a type that is neither Parcelable nor Serializable throws
        // UnsupportedOperationException even when the key is present.
        if (Parcelable::class.java.isAssignableFrom(PaymentTransaction::class.java) ||
            Serializable::class.java.isAssignableFrom(PaymentTransaction::class.java)) {
          __transaction = bundle.get("transaction") as PaymentTransaction?
        } else {
          throw UnsupportedOperationException(PaymentTransaction::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that exists but holds null is rejected the same way as a missing key.
        if (__transaction == null) {
          throw IllegalArgumentException("Argument \"transaction\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"transaction\" is missing and does not have an android:defaultValue")
      }
      return PaymentStatusFragmentArgs(__transaction)
    }
  }
}
