/*
 * Exposes a payment's state and provider configuration as observable LiveData, with attach
 * receiving a product item.
 */
package payment.state

import androidx.lifecycle.LiveData
import app.payment.model.ProductItem

interface PaymentStore {

    sealed interface PaymentState {
        data object NotStarted : PaymentState
    }

    val state: LiveData<PaymentState>
    val config: LiveData<Config>

    fun attach(productItem: ProductItem)

    data class Config(
        val provider: String,
        val countryCode: String?
    )
}
