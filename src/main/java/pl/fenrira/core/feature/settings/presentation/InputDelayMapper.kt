/*
 * Maps empty text to a delay of 0 and any other text, even a single space, to 500.
 */
package pl.fenrira.core.feature.settings.presentation

object InputDelayMapper {
    operator fun invoke(value: String): Long = if (value.isEmpty()) 0L else 500L
}
