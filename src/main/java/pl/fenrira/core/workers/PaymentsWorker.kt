/*
 * WorkManager job that builds a Play Billing client and finishes only when the client's purchases
 * listener fires. Each purchase in that update that is in the purchased state has its JSON parsed
 * and is sent with its signature to the API for verification. On an OK response the purchase is
 * consumed and a toast is posted to the main thread. After the loop the connection is ended and
 * the job is marked successful.
 */
package pl.fenrira.core.workers

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import billing.PurchaseInfo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.consumePurchase
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import logging.Logger2
import pl.fenrira.core.R
import pl.fenrira.core.utils.ApiClient

class PaymentsWorker(
    appContext: Context,
    params: WorkerParameters
) : ListenableWorker(appContext.applicationContext, params) {

    /**
     * Assigned in connectBillingClient, which startWork runs before the listener can fire;
     * processPurchases and handlePurchase read it afterwards.
     */
    private lateinit var billingClient: BillingClient

    override fun startWork(): ListenableFuture<Result> {
        // The future stays incomplete until processPurchases calls completer.set, so the completer
        // is passed through the purchases listener.
        return CallbackToFutureAdapter.getFuture { this.connectBillingClient(it) }
    }

    private fun connectBillingClient(completer: CallbackToFutureAdapter.Completer<Result>) {
        billingClient = BillingClient.newBuilder(applicationContext)
            .enablePendingPurchases()
            .setListener { result, purchases -> processPurchases(result, purchases, completer) }
            .build()

        // The connection state itself is not tracked.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * Called by the billing listener for a purchase update. A null list is treated as empty, and
     * the BillingResult is not inspected.
     */
    private fun processPurchases(result: BillingResult, purchases: List<Purchase>?, completer: CallbackToFutureAdapter.Completer<Result>) {
        for (purchase in purchases.orEmpty()) {
            // runBlocking makes each purchase finish verification and consumption before the next
            // one starts and before endConnection below, which handlePurchase needs because it
            // consumes through billingClient.
            runBlocking {
                // 1 = purchased
                if (purchase.purchaseState == 1) {
                    handlePurchase(purchase)
                }
            }
        }

        billingClient.endConnection()

        completer.set(Result.success())
    }

    private suspend fun handlePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // Network verification and consumption run on the IO dispatcher, off the thread that
        // delivered the billing callback.
        withContext(Dispatchers.IO) {
            // A parse error here is outside the runCatching below and is not logged by it; a purchase
            // made for no transaction is left as it is.
            val purchaseData = PurchaseInfo.fromJson(purchase.originalJson) ?: return@withContext
            val result = runCatching { ApiClient.verifyPurchase(purchase.originalJson, purchase.signature, purchaseData.transactionId, purchaseData.userId) }
            if (result.isSuccess) {
                // Only a response accepted by isResponseOk leads to consumption; otherwise the
                // purchase stays unconsumed and no toast is shown.
                if (ApiClient.isResponseOk(result.getOrThrow())) {
                    // The BillingResult returned here is discarded, and this call sits outside
                    // runCatching.
                    billingClient.consumePurchase(consumeParams)
                    // A positive userId (a star for another user) selects activate_star_ok_for; zero
                    // or less selects activate_star_ok.
                    val scope = if (purchaseData.userId > 0) R.string.activate_star_ok_for else R.string.activate_star_ok
                    val message = applicationContext.getString(scope)
                    // Toasts are shown from the main looper, so the message is posted there from
                    // the IO thread with a 500 ms delay.
                    Handler(Looper.getMainLooper()).postDelayed({ showToast(message) }, 500L)
                }
            }
            // Only exceptions from verifyPurchase are captured by runCatching and logged here.
            result.onFailure { Logger2.error(it) }
        }
    }

    private fun showToast(text: String?) {
        Toast.makeText(
            applicationContext,
            text,
            Toast.LENGTH_LONG
        ).show()
    }
}
