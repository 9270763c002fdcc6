package app.solnotix

import android.os.Bundle
import androidx.navigation.NavArgs
import pl.fenrira.core.models.PaymentTransaction

/** The payment status screen's argument: the transaction, under the key "transaction" that TipPaymentDirections writes. */
data class PaymentStatusArgs(val paymentTransaction: PaymentTransaction) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentStatusArgs {
            bundle.setClassLoader(PaymentStatusArgs::class.java.classLoader)
            return PaymentStatusArgs(requireNotNull(bundle.getParcelable<PaymentTransaction>("transaction")) {
                "Required argument \"transaction\" is missing"
            })
        }
    }
}
