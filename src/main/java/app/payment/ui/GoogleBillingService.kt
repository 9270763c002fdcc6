package app.payment.ui

import android.app.Application
import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.UserChoiceBillingListener
import com.android.billingclient.api.UserChoiceDetails
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.GetBillingConfigParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import logging.Logger2
import java.util.concurrent.atomic.AtomicBoolean
import payment.remote.PaymentApi
import org.json.JSONObject
import payment.state.CompletedState
import payment.state.ExternalState
import payment.state.Failed as FailedState
import payment.state.PaymentStore
import payment.state.StartedState
import pl.fenrira.core.extensions.filterNotNull
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.feature.payment.domain.model.Product
import pl.fenrira.core.feature.payment.domain.model.Transaction
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.RunOnce
import pl.fenrira.core.utils.Serializer
import pl.fenrira.core.utils.interfaces.ActivityLauncher
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.LegacyApiService
import pl.fenrira.core.utils.interfaces.invokeFor
import pl.fenrira.core.utils.ApiClient2
import app.payment.model.ProductItem
import app.payment.model.isSubscription
import app.payment.model.isSubscriptionId
import app.payment.model.productId
import app.payment.model.toBuilder
import resources.R
import app.feature.FeatureResult
import app.payment.PaymentSettings

class GoogleBillingService constructor(
    private val application: Application,
    private val api: LegacyApiService,
    private val paymentApi: PaymentApi,
    private val paymentSettings: PaymentSettings,
    private val jsonConverter: Serializer,
    /** Builds the client on the purchase listener; unset, Play's own client is built. */
    private val clientFactory: ((PurchasesUpdatedListener) -> BillingClient)? = null
) : PaymentStore, BillingClientStateListener, CoroutineScope {

    /**
     * Failed setup attempts since the last success or disconnect. Trace: failures with counts 0, 1
     * and 2 schedule reconnects after 4, 6 and 8 seconds; the fourth failure finds 3, which is not
     * below 3, and marks the service UNAVAILABLE.
     */
    private var retryCount = 0

    /**
     * Purchase requested while the connection is being set up, run on the IO dispatcher after the
     * setup's purchase queries. Each new attach overwrites it, so only the most recent queued
     * request is run.
     */
    private var pendingAction: Runnable? = null

    /**
     * Written with postValue from both main and IO coroutines, so observers receive values on the
     * main thread; several posts made before the main thread runs may reach observers as only the
     * last one.
     */
    private val mutableState = MutableLiveData<PaymentStore.PaymentState>()

    override val state: LiveData<PaymentStore.PaymentState> = mutableState.filterNotNull()

    /**
     * Posted once setup succeeds, with the country code from Play's billing config, or with a null
     * country once reconnects are exhausted.
     */
    private val mutableConfig = MutableLiveData<PaymentStore.Config>()

    override val config: LiveData<PaymentStore.Config> = mutableConfig

    /**
     * Supervisor job, so a failing child coroutine does not cancel the scope or the other
     * coroutines launched from it.
     */
    private val job = SupervisorJob()

    /**
     * Coroutines launched without an explicit dispatcher run on the main thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Must be declared before billingClient: property initializers run in order, and the client is
     * built around this listener. Its callbacks route Play results back into this service's
     * acknowledgePurchase and consumePurchase.
     */
    private val purchaseListener = PurchaseListener(
        scope = this,
        jsonConverter = jsonConverter,
        acknowledgeCallback = {
            acknowledgePurchase(
                application,
                it
            )
        },
        consumeCallback = { consumePurchase(application, it) }
    )

    /**
     * With a factory, its client replaces the builder entirely, so none of the options below
     * apply. The built client accepts pending one-time and prepaid purchases, sends user-choice
     * billing selections to the same listener and enables external offers.
     */
    private val billingClient: BillingClient = clientFactory?.invoke(purchaseListener) ?: BillingClient.newBuilder(application)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build()
        )
        .setListener(purchaseListener)
        .enableUserChoiceBilling(purchaseListener)
        .enableExternalOffer()
        .build()

    /**
     * Runs Play calls that need an activity, using the activity supplied by
     * ActivityLauncher.instance.
     */
    private val launcher: BillingLauncher =
        BillingLauncher(
            client = billingClient,
            activityLauncher = ActivityLauncher.instance
        )

    /**
     * Drives attach. Set to STARTING by startConnection and while retries are scheduled, AVAILABLE
     * on success, UNAVAILABLE once retries are exhausted, and NOT_STARTED on disconnect.
     */
    private var connectionState: ConnectionState = ConnectionState.NOT_STARTED

    /**
     * Allows one purchase to be launched at a time. startTransaction takes it with getAndSet; each
     * early return in startTransaction and runTransaction clears it, and so does the end of
     * runTransaction once the flow call has returned.
     */
    private val transactionLock = AtomicBoolean(false)

    init {
        // The connection starts as soon as the service is built. observeForever must be called on
        // the main thread, so construction has to happen there.
        startConnection()

        mutableState.observeForever { value ->
            if (value is FailedState) {
                ErrorReporter.logException(IllegalStateException("Google Billing API", value.error))
            }
        }
    }

    /**
     * STARTING is set before the call, so an attach arriving meanwhile queues its purchase instead
     * of opening a second connection.
     */
    private fun startConnection() {
        connectionState = ConnectionState.STARTING

        billingClient.startConnection(this)
        Logger2.debug("Starting $this ...")
    }

    override fun toString(): String {
        return "BillingService[provider=Google]"
    }

    override fun onBillingSetupFinished(p0: BillingResult) {
        // 0 is BillingResponseCode.OK.
        if (p0.responseCode == 0) {
            connectionState = ConnectionState.AVAILABLE
            retryCount = 0

            // Fetched asynchronously; a null config yields a null country code.
            billingClient.getBillingConfigAsync(
                GetBillingConfigParams.newBuilder().build()
            ) { _, billingConfig ->
                mutableConfig.postValue(PaymentStore.Config("Google", billingConfig?.countryCode))
            }

            // Owned purchases are settled first, in-app then subscriptions, and the queued
            // purchase runs only afterwards, on the IO thread.
            launch(Dispatchers.IO) {
                queryPurchases("inapp")
                queryPurchases("subs")

                pendingAction?.run()
            }
        } else {
            connectionState = ConnectionState.STARTING

            // The counter is incremented after the comparison, so the delay uses the new value:
            // the first retry waits (1 + 1) * 2 = 4 seconds.
            if (retryCount++ < 3) {
                launch {
                    logError("Reconnect attempt: $retryCount")
                    delay(((retryCount + 1) * 2).seconds)
                    startConnection()
                }
            } else {
                // From here attach takes the UNAVAILABLE branch. The config is still posted with a
                // null country so observers get a value.
                connectionState = ConnectionState.UNAVAILABLE
                mutableConfig.postValue(PaymentStore.Config("Google", null))

                ErrorReporter.logException(
                    IllegalStateException(
                        "Service unavailable.",
                        IllegalAccessException("Code=${p0.responseCode}, Message=${p0.debugMessage}\"")
                    )
                )
            }
        }
    }

    /**
     * Only resets state; nothing reconnects here, the next attach sees NOT_STARTED and starts the
     * connection again.
     */
    override fun onBillingServiceDisconnected() {
        retryCount = 0
        connectionState = ConnectionState.NOT_STARTED
    }

    /**
     * Routes a purchase request by connection state: it is queued while not connected (starting a
     * connection if none is running), started now when available, and sent to external billing or
     * failed when Play is unavailable, depending on the settings.
     */
    override fun attach(params: ProductItem) {
        when (connectionState) {
            ConnectionState.NOT_STARTED -> {
                pendingAction = RunOnce {
                    startTransaction(params)
                }
                startConnection()
            }
            ConnectionState.STARTING -> {
                pendingAction = RunOnce {
                    startTransaction(params)
                }
            }
            ConnectionState.AVAILABLE -> {
                startTransaction(params)
            }
            ConnectionState.UNAVAILABLE -> {
                launch {
                    if (paymentSettings.isNonGoogleBillingEnabled()) {
                        mutableState.postValue(ExternalState(params))
                    } else {
                        mutableState.postValue(
                            FailedState(null, IllegalStateException("Service unavailable."))
                        )

                        logError("None of the services are available.")
                    }
                }
            }
        }
    }

    private fun startTransaction(params: ProductItem) {
        // getAndSet returns the previous value; true means another purchase holds the lock, so
        // this request is dropped with only a log entry.
        if (transactionLock.getAndSet(true)) {
            logError("There is opened transaction.")
            return
        }

        // Clears the result of any previous purchase before this one reports.
        mutableState.postValue(PaymentStore.PaymentState.NotStarted)

        if (connectionState == ConnectionState.UNAVAILABLE) {
            // ExternalState is posted only while something observes state; otherwise the state is
            // left at NotStarted.
            if (state.hasActiveObservers()) {
                logError("Start transaction: $params on external service.")
                mutableState.postValue(ExternalState(params))
            } else {
                mutableState.postValue(PaymentStore.PaymentState.NotStarted)
            }

            transactionLock.set(false)
            return
        }

        // Subscriptions fall back to external billing when the device's Play client reports the
        // feature as unsupported.
        if (params.isSubscription && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).responseCode != BillingClient.BillingResponseCode.OK) {
            if (state.hasActiveObservers()) {
                logError("Start transaction: $params on external service. Subscription not available.")
                mutableState.postValue(ExternalState(params))
            } else {
                mutableState.postValue(PaymentStore.PaymentState.NotStarted)
            }

            transactionLock.set(false)
            return
        }

        launch {
            runTransaction(params)
        }
    }

    /**
     * Creates the backend transaction, resolves Play product details, registers the transaction
     * with PurchaseListener and launches the billing flow. Results arrive later through the
     * listener, not through this method.
     */
    private suspend fun CoroutineScope.runTransaction(params: ProductItem) {
        logError("Start transaction: $params on google service.")

        // optInt returns 0 when the key is missing or not a number, so a response without
        // transactionId yields 0 and fails at the zero-id check below.
        val transactionResult = networkCallImpl({
            api.createTransaction(params.productId, params.quantity.toString())!!
        }) { response ->
            requireNotNull(response).json.optInt("transactionId")
        }

        // A non-Success result, or a Success carrying null, ends the purchase with a Failed state
        // and a released lock.
        val id: Int = when (transactionResult) {
            is FeatureResult.Success -> transactionResult.data
            else -> null
        } ?: run {
            val error = (transactionResult as? FeatureResult.Error)?.error
            logError("Something went wrong on backend.", error)
            mutableState.postValue(FailedState(null, error!!))
            transactionLock.set(false)
            return
        }

        val transaction = Transaction(id, params)

        if (transaction.id == 0) {
            transactionLock.set(false)
            mutableState.postValue(
                FailedState(
                    transaction,
                    IllegalArgumentException("TransactionID cannot be 0.")
                )
            )

            return
        }

        // finishTransaction later compares this StartedState with the settled purchase to post
        // CompletedState.
        mutableState.postValue(StartedState(transaction))

        val productParams = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(params.productId)
            .setProductType(resolveProductType(params.product))
            .build()
        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(productParams))
            .build()

        // map is inline, so the return inside it exits runTransaction itself, after posting Failed
        // and releasing the lock.
        val productDetailsParamsList = billingClient.queryProductDetails(queryParams)
            .productDetailsList
            ?.map { details ->
                val builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)

                if (params.isSubscription) {
                    // Only the first subscription offer is used; its token is required by the flow
                    // for subscriptions.
                    val offerToken = details.subscriptionOfferDetails?.get(0)?.offerToken

                    if (offerToken == null) {
                        logError("OfferToken is required for subscription.")
                        mutableState.postValue(
                            FailedState(
                                transaction,
                                IllegalStateException(
                                    "Subscription not available.",
                                    IllegalArgumentException("OfferToken is required.")
                                )
                            )
                        )
                        transactionLock.set(false)
                        return
                    }

                    logError("Offer token: $offerToken")
                    builder.setOfferToken(offerToken)
                }

                builder.build()
            }

        // Play returned no details for the id, e.g. an id unknown to Play or of the other product
        // type.
        if (productDetailsParamsList == null || productDetailsParamsList.isEmpty()) {
            logError("Product `${params.productId}` does not exists.")
            mutableState.postValue(
                FailedState(transaction, IllegalArgumentException("Product does not exists."))
            )

            transactionLock.set(false)
            return
        }

        val internal = transaction.toInternal()
        // The transaction travels through Google Play as the obfuscated account id.
        val json = Transaction.toJson(jsonConverter, internal)
        // The same JSON is read back from the purchase by parseTransaction; matching it to the
        // registered handler relies on the decoded Transaction.Internal being equal to this one as
        // a HashMap key.
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(json)
            .build()

        // Purchases are consumed or acknowledged through completeTransaction; external payments
        // chosen through user choice billing continue on the external path.
        val handler = object : PurchaseListener.TransactionListener {
            override fun onPurchase(purchase: Purchase) {
                logError("onPurchase/$purchase")
                completeTransaction(params, purchase)
            }

            override fun onExternalTransaction(transaction: ExternalTransaction) {
                logError("onExternalTransaction/${transaction.token}")
                completeTransaction(params, transaction)
            }
        }

        // Registered before launch so a callback delivered during the flow finds its handler.
        purchaseListener.register(internal, null, handler)

        // Suspends only until Play returns the launch result; the purchase itself completes later
        // through PurchaseListener.
        val result = launcher.launchFlow(flowParams)

        // 1 is BillingResponseCode.USER_CANCELED; null means no activity was available. Both are
        // only logged, and the state stays StartedState.
        if (result == null || result.responseCode == 1) {
            logError("Transaction canceled.")
        }

        // Released once the flow is launched, so another purchase can start while this one's
        // result is still pending.
        transactionLock.set(false)
    }

    private fun completeTransaction(params: ProductItem, result: Any) {
        launch {
            // Purchases are consumed for one-time products and acknowledged for subscriptions,
            // under a ten-second timeout; any other non-external result is only logged.
            if (result !is ExternalTransaction) {
                withTimeout(10000L) {
                    if (result is Purchase) {
                        if (!params.isSubscription) {
                            consumePurchase(application, result)
                        } else {
                            acknowledgePurchase(application, result)
                        }
                    } else {
                        logError("Transaction completed with unexpected result/$result")
                    }
                }
                return@launch
            }

            // When the settings require it, the external offer information dialog is shown first;
            // cancelling it or having no activity ends the coroutine without posting a state.
            if (paymentSettings.shouldShowExternalOffer()) {
                val dialogResult = launcher.showInformationDialog()

                if (dialogResult == null || dialogResult.responseCode == 1) {
                    logError("Transaction canceled.")
                    return@launch
                }
            }

            // The external payment continues outside Play, with the Play external transaction
            // token added to the product item.
            logError("External transaction/token=${result.token}")
            mutableState.postValue(
                ExternalState(params.toBuilder().setExternalTransactionToken(result.token).build())
            )
        }
    }

    /**
     * Skips purchases that are already acknowledged, decodes the transaction from the purchase,
     * confirms it with the backend and only then acknowledges it in Play. A backend error reports
     * through finishTransaction and leaves the purchase unacknowledged in Play.
     */
    private fun acknowledgePurchase(context: Context, purchase: Purchase) {
        if (purchase.isAcknowledged) {
            logError("Purchase is already acknowledged")
            return
        }

        // A missing or undecodable account id is reported and the purchase is left as it is.
        val message = parseTransaction(jsonConverter, purchase) ?: run {
            ErrorReporter.logException(
                IllegalArgumentException(
                    "Internal message is not valid for order=[${purchase.orderId}], " +
                            "type=acknowledge" + "data=[${purchase.accountIdentifiers?.obfuscatedAccountId}]"
                )
            )

            return
        }

        launch {
            val resultDeferred = networkCallImpl({
                paymentApi.acknowledge("google", purchase.purchaseToken, message.tag)
            }) { }

            if (resultDeferred is FeatureResult.Error) {
                logError("Error while acknowledge on backend", resultDeferred.error)
                finishTransaction(context, message, resultDeferred.error)
            } else {
                val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.acknowledgePurchase(acknowledgeParams)

                finishTransaction(context, message, null)
            }
        }
    }

    private fun consumePurchase(context: Context, purchase: Purchase) {
        // Decodes the transaction from the purchase, has the backend verify it, then consumes it
        // in Play. Without a decodable account id the purchase is reported and left unconsumed.
        val message = parseTransaction(jsonConverter, purchase) ?: run {
            ErrorReporter.logException(
                IllegalArgumentException(
                    "Internal message is not valid for order=[${purchase.orderId}], " +
                            "type=consume" + "data=[${purchase.accountIdentifiers?.obfuscatedAccountId}]"
                )
            )

            return
        }

        launch {
            networkCallImpl({
                // Consumption waits for the backend to verify the signed purchase; an unsuccessful
                // response says the star was not activated, returns null and leaves the purchase
                // unconsumed, so it reappears on the next query.
                api.verifyPayment(purchase.originalJson, purchase.signature, message.id, message.userId)!!
            }) { response ->
                if (!ApiClient2.isStatusOk(response?.json)) {
                    // The toast is shown on the main thread whatever thread the response block
                    // runs on.
                    withContext(Dispatchers.Main.immediate) {
                        Toast.makeText(context, R.string.activate_star_error, Toast.LENGTH_LONG).show()
                    }
                    return@networkCallImpl null
                }

                val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

                billingClient.consumePurchase(consumeParams)

                finishTransaction(context, message, null)
            }
        }
    }

    /**
     * Posts CompletedState when the current state is StartedState for the same transaction and no
     * error occurred, shows the error message when there is one, and then shows the activation
     * text.
     */
    private suspend fun finishTransaction(
        context: Context,
        message: Transaction.Internal,
        e: Throwable?
    ) {
        // mutableState.value reflects a posted value only after the main thread has applied it.
        when (val value = mutableState.value) {
            is StartedState -> {
                if (value.transaction.toInternal() == message && e == null) {
                    mutableState.postValue(CompletedState(value.transaction))
                }

                e?.let {
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                }
            }
            else -> Unit
        }

        withContext(Dispatchers.Main.immediate) {
            // A positive userId selects the activate_star_ok_for text; zero or negative selects
            // activate_star_ok.
            val textId = if (message.userId > 0) {
                R.string.activate_star_ok_for
            } else {
                R.string.activate_star_ok
            }
            val text = context.getString(textId)
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Settles owned purchases of one product type. On an OK response, every purchase of this app
     * that is not pending is consumed for inapp or acknowledged otherwise; a failed query is
     * ignored.
     */
    private suspend fun queryPurchases(skuType: String) {
        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType(skuType)
            .build()
        val purchaseResult = billingClient.queryPurchasesAsync(queryParams)

        if (purchaseResult.billingResult.responseCode == 0) {
            for (purchase in purchaseResult.purchasesList
                .filter { it.packageName == application.packageName && it.purchaseState != Purchase.PurchaseState.PENDING }) {
                if (skuType == "inapp") {
                    consumePurchase(application, purchase)
                } else {
                    acknowledgePurchase(application, purchase)
                }
            }
        }
    }

    /**
     * Token Play issues when the user picks alternative billing.
     */
    private data class ExternalTransaction(val token: String)

    /**
     * Runs Play UI calls on the main thread against an activity from the activity launcher and
     * turns their callbacks into suspending results.
     */
    private class BillingLauncher(
        private val client: BillingClient,
        private val activityLauncher: ActivityLauncher
    ) {
        suspend fun launchFlow(
            params: BillingFlowParams
        ): BillingResult? {
            return withContext(Dispatchers.Main.immediate) {
                // The flow is launched from whatever activity the launcher provides; if none is
                // available the result is null, which the caller takes as a cancelled flow (and
                // so releases its transaction lock).
                suspendCancellableCoroutine<BillingResult?> { cont ->
                    val launched = activityLauncher.invokeFor {
                        // launchBillingFlow returns immediately with the launch result, which
                        // resumes the caller.
                        val result = client.launchBillingFlow(it, params)
                        cont.resume(result)
                        true
                    }

                    if (!launched) {
                        cont.resume(null)
                    }
                }
            }
        }

        /**
         * Resumes with the dialog's result. Without an activity the continuation is cancelled
         * rather than resumed with null, so the calling coroutine ends with a
         * CancellationException.
         */
        suspend fun showInformationDialog(): BillingResult? {
            return withContext(Dispatchers.Main.immediate) {
                suspendCancellableCoroutine<BillingResult?> { cont ->
                    val shown = activityLauncher.invokeFor {
                        client.showExternalOfferInformationDialog(it) { billingResult -> cont.resume(billingResult) }
                        true
                    }

                    if (!shown) {
                        cont.cancel()
                    }
                }
            }
        }
    }

    /**
     * Receives Play's purchase and user-choice callbacks and matches them to transactions
     * registered by runTransaction, keyed by the decoded transaction.
     */
    private class PurchaseListener(
        private val scope: CoroutineScope,
        private val jsonConverter: Serializer,
        private val acknowledgeCallback: suspend (Purchase) -> Unit,
        private val consumeCallback: suspend (Purchase) -> Unit
    ) : PurchasesUpdatedListener, UserChoiceBillingListener {
        interface TransactionListener {
            fun onPurchase(purchase: Purchase)
            fun onExternalTransaction(transaction: ExternalTransaction)
        }

        private val pendingTransactions = HashMap<Transaction.Internal, TransactionListener>()

        /**
         * Matches the first chosen product's id against registered transaction tags; the first
         * match is removed and notified, and with no match the selection is ignored.
         */
        override fun userSelectedAlternativeBilling(p0: UserChoiceDetails) {
            val type = p0.products[0]

            logError("userSelectedAlternativeBilling: ${type?.id}")

            val transaction = pendingTransactions
                .keys
                .firstOrNull { it.tag == p0.products[0].id } ?: return

            val listener = pendingTransactions.remove(transaction) ?: return

            listener.onExternalTransaction(ExternalTransaction(p0.externalTransactionToken))
        }

        /**
         * Handles only purchases in the PURCHASED state. Unacknowledged purchases whose product id
         * contains "sub" are acknowledged directly, without their registered handler; the rest go
         * to the registered handler when one matches, or are consumed. An already acknowledged
         * subscription with a handler reaches acknowledgePurchase again, which returns early.
         */
        override fun onPurchasesUpdated(p0: BillingResult, list: MutableList<Purchase>?) {
            logError("onPurchasesUpdated: $list")

            list?.let {
                scope.launch {
                    it.forEach { purchase ->
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            if (purchase.products.any { product -> product.contains("sub") } && !purchase.isAcknowledged) {
                                acknowledgeCallback.invoke(purchase)
                            } else {
                                try {
                                    // A null result matches no entry, since the map never holds a
                                    // null key, so such a purchase goes to consumeCallback, which
                                    // reports it and returns.
                                    val transaction = parseTransaction(jsonConverter, purchase)
                                    val listener = pendingTransactions.remove(transaction)

                                    Logger2.info(
                                        "onPurchasesUpdated for transaction = " +
                                                "$transaction, is registered = ${listener != null}"
                                    )

                                    if (listener != null) {
                                        listener.onPurchase(purchase)
                                    } else {
                                        consumeCallback.invoke(purchase)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Stores the handler, replacing any handler under an equal key. The returned disposable
         * cancels the given job and removes the entry.
         */
        fun register(transaction: Transaction.Internal, job: Job?, handler: TransactionListener): Disposable2 {
            pendingTransactions[transaction] = handler

            return object : Disposable2 {
                override fun onDispose() {
                    job?.cancel()

                    pendingTransactions.remove(transaction)
                }
            }
        }
    }

    private enum class ConnectionState {
        NOT_STARTED,
        STARTING,
        AVAILABLE,
        UNAVAILABLE
    }

    companion object {
        private const val TAG = "BillingService"

        /**
         * Returns the Play product type strings: "subs" for subscription ids, "inapp" otherwise.
         */
        private fun resolveProductType(product: Product): String {
            return if (product.isSubscriptionId()) {
                "subs"
            } else {
                "inapp"
            }
        }

        /**
         * Used for ordinary trace messages as well as errors; all go to the BillingService tag.
         */
        private fun logError(message: String, e: Throwable? = null) {
            Logger2.tag(TAG).log(message, e)
        }

        private fun parseTransaction(json: Serializer, purchase: Purchase): Transaction.Internal? {
            return JSONObject(purchase.originalJson)
                .optString("obfuscatedAccountId")
                .nullIfBlank
                ?.let { Transaction.fromJson(json, it) }
        }
    }
}
