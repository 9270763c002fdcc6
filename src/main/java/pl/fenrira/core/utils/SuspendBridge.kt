package pl.fenrira.core.utils

/**
 * Adapts the abstract process methods into handlers: a supported value goes to the present
 * dispatcher, any other to the legacy one.
 */
abstract class SuspendBridge<T, L, P> : PayloadSink() {
    abstract val present: P

    abstract val legacy: L

    abstract fun isSupported(value: T): Boolean

    abstract suspend fun dispatchPresent(payload: T, present: P)

    abstract suspend fun dispatchLegacy(payload: T, legacy: L)

    suspend fun dispatch(value: T) = run(value)

    @Suppress("UNCHECKED_CAST")
    final override fun evaluateCondition(value: Any?): Boolean? = isSupported(value as T)

    @Suppress("UNCHECKED_CAST")
    final override suspend fun onTrue(value: Any?) = dispatchPresent(value as T, present)

    @Suppress("UNCHECKED_CAST")
    final override suspend fun onFalse(value: Any?) = dispatchLegacy(value as T, legacy)
}
