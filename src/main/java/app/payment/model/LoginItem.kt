package app.payment.model

/** A product offered for sale: how many days it gives and the methods it can be paid with. */
interface LoginItem {
    val id: String
    val days: Int
    val isRecommended: Boolean
    val payment_methods: List<BundlePrice>
}
