/*
 * Runs tip payments for a cam by joining a remote payment API with a local accountant store: it
 * fetches tip options, starts gateway or BLIK payments, polls payment status and exposes stored
 * payments as flows. Each network call goes through enqueueCallSuspend, whose lambda turns the
 * response body into the value of a FeatureResult. The sending methods throw inside that lambda
 * whenever the server's paymentStatus is not true. Status polling can write the fetched status
 * back into the accountant store, which keeps remote and local records linked.
 */
package app.comments

import android.app.Application
import app.feature.FeatureResult
import app.payment.AccountantService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import pl.fenrira.core.extensions.enqueueCallSuspend
import pl.fenrira.core.extensions.valueOrDefault
import pl.fenrira.core.models.BlikAMKey
import pl.fenrira.core.models.BlikPaymentResult
import pl.fenrira.core.models.GatewayPaymentResult
import pl.fenrira.core.models.PaymentInfo
import pl.fenrira.core.models.PaymentTip
import pl.fenrira.core.models.PaymentResult
import pl.fenrira.core.models.PaymentStatus
import pl.fenrira.core.models.StatefulPaymentResult
import pl.fenrira.core.models.TipPaymentInfo
import pl.fenrira.core.utils.interfaces.ApiService

class TipPaymentRepository private constructor(
        private val application: Application,
        private val accountantService: AccountantService,
        private val paymentService: ApiService) {

    companion object PaymentRepositoryFactory {

        /**
         * Holds the one shared instance; it is never reset, so calls after the first get the first
         * instance even when given different services.
         */
        private var holder: TipPaymentRepository? = null

        /**
         * Synchronized so that two threads making the first call at once cannot each build an
         * instance.
         */
        @Synchronized
        fun getOrCreate(
                application: Application,
                accountantService: AccountantService,
                paymentService: ApiService
        ): TipPaymentRepository {
            if (holder == null) {
                holder = TipPaymentRepository(
                        application,
                        accountantService,
                        paymentService
                )
            }

            return holder!!
        }

    }

    suspend fun recordResult(paymentResult: PaymentResult) {
        accountantService.savePaymentResult(paymentResult)
    }

    /**
     * A missing result or status becomes UNKNOWN inside the lambda. With report true, the status
     * is written to the store before returning, and a response with no value writes UNKNOWN; the
     * returned FeatureResult is not changed. Pass report=false to check the status without
     * touching the store.
     */
    suspend fun pollPaymentStatus(paymentId: Int, report: Boolean = true): FeatureResult<PaymentStatus> {
        val response = paymentService.getCamTipStatus(paymentId).enqueueCallSuspend {
            it.result?.status ?: PaymentStatus.UNKNOWN
        }

        if (report) {
            (response.valueOrDefault(PaymentStatus.UNKNOWN) as PaymentStatus).also {
                updatePaymentStatus(paymentId, it)
            }
        }

        return response
    }

    /**
     * Sends a BLIK request with no code, using the first entry of paymentInfo.values as the
     * amount; first() throws NoSuchElementException when values is empty. A missing result or a
     * response with no value yields an empty key list.
     */
    suspend fun requestPayment(camId: Int, paymentInfo: PaymentInfo<PaymentTip>): List<BlikAMKey> {
        val response = paymentService.sendCamTipWithBlik(camId,
                true,
                paymentInfo.values.first().value,
                null, true, null).enqueueCallSuspend {
            it.result?.blikAMKeys ?: listOf()
        }

        return response.valueOrDefault(listOf<BlikAMKey>()) as List<BlikAMKey>
    }

    fun observeAccountBalance(camId: Int): Flow<StatefulPaymentResult> {
        // flowOn makes upstream collection of the stored payment run on the IO dispatcher, not the
        // caller's.
        return accountantService.observePayment(camId).flowOn(Dispatchers.IO)
    }

    fun observeReceivedPayments(receiverId: Int): Flow<List<StatefulPaymentResult>> {
        // Narrows the stream of all stored payments to those whose result has this receiverId.
        return accountantService.observeAllPayments().asReceiverPaymentFlow(receiverId)
    }

    fun observeTipPayments(camId: Int): Flow<FeatureResult<TipPaymentInfo>> {
        return flow<FeatureResult<TipPaymentInfo>> {
            // Collectors always see loading first, then exactly one fetched result.
            emit(FeatureResult.loading())
            emit(paymentService.getCamTip(camId).enqueueCallSuspend {
                // A null result throws here, so the mapping below never gets a null body.
                it.result
                        ?: throw IllegalStateException("PaymentInfo is Null")
            }.map {
                TipPaymentInfo(
                        it.paymentMethods,
                        it.transferChannels,
                        it.cards,
                        it.lastPaymentMethod,
                        it.blikOneClick,
                        it.tipValues,
                        it.regulations)
            })
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Starts a gateway payment and returns the URL to open, together with the payment id, cam,
     * status and amount.
     */
    suspend fun requestGatewayPayment(
            camId: Int,
            chosenMethodId: Boolean,
            paymentAmount: Int,
            chosenChannelId: Int): FeatureResult<GatewayPaymentResult> {
        val response = paymentService.sendCamTip(camId,
                chosenMethodId,
                paymentAmount,
                chosenChannelId).enqueueCallSuspend {
            // The gatewayUrl value from also is discarded; only the status check inside it has an
            // effect.
            it.result?.gatewayUrl.also { _ ->
                if (it.result?.paymentStatus != true) {
                    // A status of false or null throws with the server's errorMessage, which may
                    // itself be null.
                    throw Exception(it.result?.errorMessage)
                }
            }

            // Only reached when paymentStatus is true, so the non-null assertions on result hold.
            GatewayPaymentResult(it.result!!.paymentId, camId, it.result!!.paymentStatus, paymentAmount, it.result?.gatewayUrl)
        }

        return response
    }

    /**
     * Pays with a typed BLIK code passed as the fourth argument; the last two arguments stay null,
     * unlike in confirmBlikPayment.
     */
    suspend fun sendBlikCode(
            camId: Int,
            chosenMethodId: Boolean,
            paymentAmount: Int,
            blikCode: String): FeatureResult<BlikPaymentResult> {
        val response = paymentService.sendCamTipWithBlik(camId,
                chosenMethodId,
                paymentAmount,
                blikCode, null, null).enqueueCallSuspend {
            if (it.result?.paymentStatus != true) {
                throw Exception(it.result?.errorMessage)
            }
            BlikPaymentResult(it.result!!.paymentId, camId, it.result!!.paymentStatus, paymentAmount)
        }

        return response
    }

    /**
     * Pays with a saved one-click key by sending its id in place of a code; the result carries the
     * server's refreshed key list and the key that was used.
     */
    suspend fun confirmBlikPayment(
            camId: Int,
            chosenMethodId: Boolean,
            paymentAmount: Int,
            blikAMKey: BlikAMKey): FeatureResult<BlikPaymentResult> {
        val response = paymentService.sendCamTipWithBlik(camId,
                chosenMethodId,
                paymentAmount,
                null,
                true,
                blikAMKey.id).enqueueCallSuspend {
            if (it.result?.paymentStatus != true) {
                throw Exception(it.result?.errorMessage)
            }
            BlikPaymentResult(it.result!!.paymentId, camId, it.result!!.paymentStatus, paymentAmount, it.result!!.blikAMKeys, blikAMKey)
        }

        return response
    }

    suspend fun updatePaymentStatus(paymentId: Int, paymentStatus: PaymentStatus) {
        accountantService.updatePaymentStatus(paymentId, paymentStatus)
    }

    private fun Flow<List<StatefulPaymentResult>>.asReceiverPaymentFlow(receiverId: Int): Flow<List<StatefulPaymentResult>> {
        return ReceiverPaymentFlow(this, receiverId)
    }

    // Passes on only the payments addressed to the given receiver.
    private class ReceiverPaymentFlow(private val flow: Flow<List<StatefulPaymentResult>>, private val receiverId: Int) : Flow<List<StatefulPaymentResult>> {

        /**
         * Each collection collects the upstream flow again, through a filtering collector.
         */
        override suspend fun collect(collector: FlowCollector<List<StatefulPaymentResult>>) {
            flow.collect(ReceiverPaymentCollector(collector, receiverId))
        }

    }

    private class ReceiverPaymentCollector(private val collector: FlowCollector<List<StatefulPaymentResult>>, private val receiverId: Int) : FlowCollector<List<StatefulPaymentResult>> {

        /**
         * Every upstream list is forwarded even when filtering empties it, so collectors get an
         * empty list rather than no emission.
         */
        override suspend fun emit(value: List<StatefulPaymentResult>) {
            collector.emit(value
                    .filter { it.result.receiverId == this.receiverId }
            )
        }
    }
}
