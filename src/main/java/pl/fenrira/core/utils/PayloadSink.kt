/*
 * Sends a value to onTrue or onFalse depending on evaluateCondition; when the condition returns
 * null, neither handler runs.
 */
package pl.fenrira.core.utils

abstract class PayloadSink {

    suspend fun run(value: Any?) {
        when (evaluateCondition(value)) {
            true -> onTrue(value)
            false -> onFalse(value)
            null -> {
                // nothing to do
            }
        }
    }

    abstract fun evaluateCondition(value: Any?): Boolean?

    abstract suspend fun onTrue(value: Any?)

    abstract suspend fun onFalse(value: Any?)

}
