package app.payment

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.PaymentResult
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.models.StatefulPaymentResult

/** Keeps the payments made on this device and the status each has reached. */
interface AccountantService {
    fun observePayment(paymentId: Int): Flow<StatefulPaymentResult>

    suspend fun updatePaymentStatus(paymentId: Int, status: PaymentStatus)

    suspend fun savePaymentResult(result: PaymentResult)

    fun observeAllPayments(): Flow<List<StatefulPaymentResult>>
}
