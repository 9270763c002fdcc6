package payment.state

import app.payment.model.ProductItem
import pl.fenrira.core.feature.payment.domain.model.Transaction

/** The store flow for the transaction is open. */
data class StartedState(val transaction: Transaction) : PaymentStore.PaymentState

/** The store confirmed the transaction and the backend accepted it. */
data class CompletedState(val transaction: Transaction) : PaymentStore.PaymentState

/** The product is to be paid through the external (non-store) service. */
data class ExternalState(val product: ProductItem) : PaymentStore.PaymentState
