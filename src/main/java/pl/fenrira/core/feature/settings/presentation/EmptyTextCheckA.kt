/*
 * Returns true only for a zero-length string, so text made only of spaces counts as non-empty.
 */
package pl.fenrira.core.feature.settings.presentation

class EmptyTextCheckA {
    suspend operator fun invoke(text: String) = text.isEmpty()
}
