package pl.fenrira.core.ui.dialogs

import androidx.core.os.bundleOf
import app.resources.NavGraphRes

/**
 * The account verification flow shown in a dialog.
 */
class VerificationHostDialogFragment : DialogHostFragment() {
    init {
        arguments = bundleOf("graphId" to NavGraphRes.verification_flow)
    }
}
