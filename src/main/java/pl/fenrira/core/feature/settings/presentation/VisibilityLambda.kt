/*
 * Runs the stored action only when the given visibility equals View.VISIBLE, so any other value
 * does nothing.
 */
package pl.fenrira.core.feature.settings.presentation

import android.view.View

class VisibilityLambda(
    private val action: () -> Unit
) {
    suspend operator fun invoke(visibility: Int) {
        if (visibility == View.VISIBLE) action()
    }
}
