/*
 * Wraps a billing client behind BillingFlow: the client connects on construction, and each outcome
 * reaches the screen as a state posted to one LiveData. Setup posts Ready or a failure.
 * launchBillingFlow looks up product details and starts the store's purchase screen, whose end
 * arrives in onPurchasesUpdated. finishPurchase consumes a purchase and posts Completed or
 * ActivationFailed, and onDispose ends the connection. States are set with postValue, which works
 * from any thread.
 */
package billing

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import standin.billing.StoreStandIn

/** The flow on Play's billing client (the store's stand-in where the billing.standin setting asks for it). */
class PlayBillingFlow(private val activity: Activity) : BillingFlow<PurchaseInfo, Purchase>(), PurchasesUpdatedListener,
    BillingClientStateListener {

    private val mutableState = MutableLiveData<State>()
    override val state: LiveData<State> = mutableState

    private val client: BillingClient = if (StoreStandIn.isSet()) StoreStandIn(this)
        else BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()

    override val isEnabled: Boolean get() = client.isReady

    init {
        // Must stay below client's declaration: properties and init blocks run in source order, so
        // an earlier init would find client unset.
        client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        mutableState.postValue(if (result.responseCode == BillingResponseCode.OK) State.Success.Ready() else result.toFailure())
    }

    override fun onBillingServiceDisconnected() {
        // Nothing reconnects on its own here; the page's next flow connects again.
    }

    override fun setOnPurchaseListener(listener: (PurchaseInfo, Purchase) -> Boolean) {
        // Only in-app purchases whose state is PURCHASED and whose JSON yields a PurchaseInfo
        // reach the listener; pending ones and those without the account id are skipped.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { _, purchases ->
            for (purchase in purchases) {
                val info = PurchaseInfo.fromJson(purchase.originalJson)
                if (info != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) listener(info, purchase)
            }
        }
    }

    override suspend fun launchBillingFlow(items: Array<PurchaseInfo>) {
        val products = items.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it.productId).setProductType(BillingClient.ProductType.INAPP).build()
        }
        val details = client.queryProductDetails(QueryProductDetailsParams.newBuilder().setProductList(products).build()).productDetailsList
        // Null or empty details post BillingError with ITEM_UNAVAILABLE, and no purchase screen
        // opens.
        if (details.isNullOrEmpty()) {
            mutableState.postValue(State.Failure.BillingError(BillingResponseCode.ITEM_UNAVAILABLE, null))
            return
        }
        // Only items[0] is written as the account id, so the purchase carries that item's
        // transaction and user; for example, transaction 5 for user 9 gives an id holding
        // {"id":5,"userId":9,"tag":productId}, which PurchaseInfo.fromJson reads back.
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(details.map { BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(it).build() })
            .setObfuscatedAccountId(items[0].toJson())
            .build()
        // How the flow ends comes to onPurchasesUpdated.
        client.launchBillingFlow(activity, params)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK result with a null list falls to the else branch and posts BillingError carrying
        // code OK.
        if (result.responseCode == BillingResponseCode.OK && purchases != null) {
            purchases.forEach { mutableState.postValue(State.Success.Purchased(it)) }
        } else {
            mutableState.postValue(result.toFailure())
        }
    }

    override suspend fun finishPurchase(purchase: Purchase) {
        val result = client.consumePurchase(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build())
        // Any non-OK consume result posts ActivationFailed, dropping its code and message.
        mutableState.postValue(if (result.billingResult.responseCode == BillingResponseCode.OK) State.Success.Completed() else State.Failure.ActivationFailed())
    }

    override fun onDispose() {
        client.endConnection()
    }

    /**
     * USER_CANCELED becomes Cancelled; every other code becomes BillingError with the result's
     * debug message.
     */
    private fun BillingResult.toFailure(): State =
        if (responseCode == BillingResponseCode.USER_CANCELED) State.Failure.Cancelled() else State.Failure.BillingError(responseCode, debugMessage)
}
