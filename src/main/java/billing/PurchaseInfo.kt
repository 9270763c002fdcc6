package billing

import org.json.JSONObject

/**
 * What a store purchase is made for: the product, the API's transaction and the user it is for. It travels with
 * the purchase as its obfuscated account id, in the form the billing service writes (Transaction.Internal).
 */
class PurchaseInfo(val productId: String, val transactionId: Int, val userId: Int) {

    fun toJson(): String = JSONObject().put("id", transactionId).put("userId", userId).put("tag", productId).toString()

    companion object {
        @JvmStatic
        fun create(productId: String, transactionId: Int, userId: Int) = PurchaseInfo(productId, transactionId, userId)

        /** From a store purchase's JSON; null when the purchase carries none. */
        @JvmStatic
        fun fromJson(json: String): PurchaseInfo? =
            JSONObject(json).optString("obfuscatedAccountId").takeIf { it.isNotBlank() }?.let { JSONObject(it) }
                ?.let { PurchaseInfo(it.optString("tag"), it.optInt("id"), it.optInt("userId")) }
    }
}
