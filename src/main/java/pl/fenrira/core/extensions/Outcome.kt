/*
 * Result of an operation: Success with a value, possibly null, or Canceled.
 */
package pl.fenrira.core.extensions

sealed interface Outcome {
	data class Success(
		val value: Any?,
	): Outcome

	data object Canceled: Outcome
}
