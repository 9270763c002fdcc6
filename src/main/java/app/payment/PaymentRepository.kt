/*
 * Keeps payment results with their status in the app database, and exposes them as live flows.
 * Status updates and saves first read the current row once through the observe query, then write
 * through the DAO on the IO dispatcher. A result is stored only when no record exists yet for its
 * payment id, and it starts in WAIT. One instance per process comes from the synchronized
 * provider.
 */
package app.payment

import android.content.Context
import app.database.dao.PaymentDaoBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import pl.fenrira.core.models.PaymentResult
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.models.StatefulPaymentResult
import pl.fenrira.core.utils.AppDatabase

class PaymentRepository private constructor(context: Context) : AccountantService {
    /**
     * The application context is used so that this long-lived singleton does not hold on to an
     * Activity.
     */
    private val database = AppDatabase.getDatabase(context.applicationContext)
    private val dao: PaymentDaoBase
        get() = database.paymentDao()

    override fun observePayment(paymentId: Int): Flow<StatefulPaymentResult> {
        return dao.observeByPaymentId(paymentId)
    }

    /**
     * Writes a copy of the stored record with only the status changed. It does nothing when the
     * lookup finds no record.
     */
    override suspend fun updatePaymentStatus(paymentId: Int, status: PaymentStatus): Unit = withContext(Dispatchers.IO) {
        val paymentResult = paymentResult(paymentId)
        paymentResult?.let {
            dao.insertResult(it.copy(paymentStatus = status))
        }
    }

    override suspend fun savePaymentResult(result: PaymentResult): Unit = withContext(Dispatchers.IO) {
        val record = paymentResult(result.paymentId)
        // A record that already exists is left as it is, so saving the same result again does not
        // reset its status to WAIT.
        if (record == null) {
            dao.insertResultAndGetId(StatefulPaymentResult(result = result, paymentStatus = PaymentStatus.WAIT))
        }
    }

    override fun observeAllPayments(): Flow<List<StatefulPaymentResult>> {
        return dao.observeAll()
    }

    private suspend fun paymentResult(paymentId: Int): StatefulPaymentResult? {
        // Taking the first emission turns the live query into a one-shot read. It suspends until
        // the query emits.
        return dao.observeByPaymentId(paymentId).flowOn(Dispatchers.IO).first()
    }

    companion object InstanceProvider {
        private var instance: PaymentRepository? = null

        @Synchronized
        fun getInstance(context: Context): PaymentRepository {
            // @Synchronized keeps two threads from each building a separate repository on the
            // first call.
            return instance ?: PaymentRepository(context).also { instance = it }
        }
    }
}
