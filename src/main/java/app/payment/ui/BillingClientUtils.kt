package app.payment.ui

import com.android.billingclient.api.BillingClient

fun BillingClient.isSuccessful(feature: String) = checkSuccessful(feature)

/**
 * Reports support only when the response code is 0, which is BillingResponseCode.OK.
 */
private fun BillingClient.checkSuccessful(feature: String): Boolean = isFeatureSupported(feature).responseCode == 0
