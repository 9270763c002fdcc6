package app.feature

/**
 * Checks whether the result is still loading.
 */
internal class ReadyStateCheck {
    /**
     * Returns true only for Loading, so all other results count as false.
     */
    suspend fun startWith(value: FeatureResult<*>): Boolean =
        value is FeatureResult.Loading
}
