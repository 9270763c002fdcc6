/*
 * Payment state for a failed attempt, holding the error and the transaction, if any.
 */
package payment.state

import pl.fenrira.core.feature.payment.domain.model.Transaction

data class Failed(
    val transaction: Transaction?, val error: Throwable
) : PaymentStore.PaymentState
