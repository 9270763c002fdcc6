package app.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feature.PaymentViewModel
import pl.fenrira.core.models.PaymentTransaction

/** Makes the payment status screen's view model for the transaction it pays. */
class PaymentViewModelFactory(
    private val application: Application,
    private val transaction: PaymentTransaction
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentViewModel(application, transaction) as T
}
