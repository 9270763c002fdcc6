// Stand-in for the Play Store's billing service behind com.android.billingclient's BillingClient (no
// store can be reached here). It connects at once and lists any product asked for, but nothing is
// ever paid: no purchases are owned and each purchase flow ends as cancelled by the user. Only a
// test's own call to StoreStandIn.setPaid(true) makes later flows end paid. The app's billing takes it in place of
// Play's client when the setting billing.standin is "true" (StoreStandIn.start() sets it).
package standin.billing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.json.JSONObject
import standin.StandInSetting

class StoreStandIn(private val listener: PurchasesUpdatedListener) : BillingClient() {

    private val main = Handler(Looper.getMainLooper())
    private var connected = false

    /** Purchases the store holds for this client: only flows ended paid add to them. */
    private val owned = ArrayList<Purchase>()

    /**
     * Always reports OK at once, unlike Play's client, which binds to the Play Store's service and
     * can report it unavailable.
     */
    override fun startConnection(listener: BillingClientStateListener) {
        connected = true
        main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        connected = false
    }

    override fun isReady() = connected

    override fun getConnectionState() = if (connected) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED

    /**
     * Every feature is reported supported, where Play's client answers by what the installed Play
     * Store offers.
     */
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.OK)

    /** No store account, so no country. */
    override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) {
        listener.onBillingConfigResponse(result(BillingResponseCode.ERROR), null)
    }

    /** Lists each asked product (the store sells whatever the app names), priced at nothing. */
    override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // The params' public accessors are the library's obfuscated zza()/zzb(): the product list,
        // then each product's id and type.
        val details = (params.zza() as List<*>).map {
            val product = it as QueryProductDetailsParams.Product
            val id = product.zza()
            productDetails(
                JSONObject().put("productId", id).put("type", product.zzb()).put("title", id).put("name", id)
                    .put("description", "").put("oneTimePurchaseOfferDetails", JSONObject()
                        .put("formattedPrice", "0").put("priceAmountMicros", 0L).put("priceCurrencyCode", "PLN"))
                    .toString()
            )
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), details)
    }

    /**
     * Play's client opens its purchase screen and returns OK once it is shown; here no screen
     * opens, and without setPaid(true) both the returned result and the listener give
     * USER_CANCELED.
     */
    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!paid) {
            main.post { listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null) }
            return result(BillingResponseCode.USER_CANCELED)
        }
        // BillingFlowParams' obfuscated zzc() is the account id the app set, zzh() the products.
        val products = params.zzh().map { (it as BillingFlowParams.ProductDetailsParams).zza().productId }
        val purchase = Purchase(
            JSONObject().put("orderId", "standin-${owned.size + 1}").put("productIds", org.json.JSONArray(products))
                .put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseToken", "token-${owned.size + 1}").put("quantity", 1).put("acknowledged", false)
                .put("obfuscatedAccountId", params.zzc()).toString(),
            ""
        )
        owned.add(purchase)
        main.post { listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase)) }
        return result(BillingResponseCode.OK)
    }

    /**
     * Ignores the params' product type and lists every owned purchase, where Play's client lists
     * only purchases of the asked type.
     */
    override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), ArrayList(owned))
    }

    /**
     * The skuType is ignored here too.
     */
    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), ArrayList(owned))
    }

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val found = owned.removeAll { it.purchaseToken == params.purchaseToken }
        listener.onConsumeResponse(result(if (found) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken)
    }

    /**
     * Only checks the token: the purchase's acknowledged field stays false, so later queries still
     * show it unacknowledged, unlike Play's, where an acknowledged purchase reports isAcknowledged
     * true.
     */
    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val found = owned.any { it.purchaseToken == params.purchaseToken }
        listener.onAcknowledgePurchaseResponse(result(if (found) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED))
    }

    /**
     * History is always FEATURE_NOT_SUPPORTED with null, where Play's client returns the latest
     * purchase of each product.
     */
    override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)
    }

    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)
    }

    /**
     * Play's deprecated query returns SKU details; here none are offered.
     */
    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)
    }

    /** The store offers no external payments nor alternative billing. */
    override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener): BillingResult {
        val result = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
        main.post { listener.onExternalOfferInformationDialogResponse(result) }
        return result
    }

    override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) {
        listener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))
    }

    override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) {
        listener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)
    }

    override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener): BillingResult {
        val result = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)
        main.post { listener.onAlternativeBillingOnlyInformationDialogResponse(result) }
        return result
    }

    override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) {
        listener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED))
    }

    override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) {
        listener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED), null)
    }

    override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) =
        result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    companion object : StandInSetting("billing.standin") {
        /** Whether purchase flows end paid; false unless a test sets it. */
        @Volatile
        private var paid = false

        @JvmStatic
        fun setPaid(value: Boolean) {
            paid = value
        }

        private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

        /** ProductDetails has only the library's own (package) constructor from the store's JSON. */
        private fun productDetails(json: String): ProductDetails =
            ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json)
    }
}
