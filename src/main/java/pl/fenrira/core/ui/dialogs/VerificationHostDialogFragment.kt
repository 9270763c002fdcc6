package pl.fenrira.core.ui.dialogs

import androidx.core.os.bundleOf
import resources.R

/**
 * The account verification flow shown in a dialog.
 */
class VerificationHostDialogFragment : DialogHostFragment() {
    init {
        arguments = bundleOf("graphId" to R.xml.verification_flow)
    }
}
