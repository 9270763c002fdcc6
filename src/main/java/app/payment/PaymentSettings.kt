package app.payment

/** Payment switches read from the remote configuration. */
interface PaymentSettings {
    suspend fun shouldShowExternalOffer(): Boolean

    /** True when saved cards may be shown (the remote flag hides them). */
    suspend fun shouldHideSavedCards(): Boolean

    suspend fun isNonGoogleBillingEnabled(): Boolean

    /** True when the subscription may be shown (the remote flag hides it). */
    suspend fun shouldHideSubscription(): Boolean

    suspend fun isSubscriptionEnabled(): Boolean = shouldHideSubscription()

    suspend fun isSavedCardsEnabled(): Boolean = shouldHideSavedCards()
}
