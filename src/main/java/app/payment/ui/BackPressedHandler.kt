/*
 * Answers a back press by calling showPrevious on the flipper controller and returning that call's
 * result to the dispatcher.
 */
package app.payment.ui

import pl.fenrira.core.feature.payment.presentation.FlipperController
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher

class BackPressedHandler(private val controller: FlipperController) : BackPressedDispatcher.OnBackPressedCallback {
    override fun handleBackPress() = controller.showPrevious()
}
