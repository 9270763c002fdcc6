/*
 * Asks the user to verify, with one button that only closes the prompt and one that opens the
 * verification dialog. Both paths end in dismissAllowingStateLoss, which dismisses even after the
 * host's state has been saved.
 */
package app.solnotix

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.appbar.ScrollDialogHelper
import pl.fenrira.core.ui.dialogs.VerificationHostDialogFragment
import app.resources.StringRes

class VerifyPromptDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireActivity())
            .setMessage(StringRes.magnes_verify)
            .setPositiveButton(StringRes.magnes_cancel) { dialog, _ -> onCancelClicked(dialog) }
            .setNeutralButton(StringRes.magnes_do_verify) { dialog, _ -> onVerifyClicked(dialog) }
            .create()
    }

    private fun onCancelClicked(dialog: DialogInterface) {
        dismissAllowingStateLoss()
    }

    private fun onVerifyClicked(dialog: DialogInterface) {
        // Shown on the parent fragment manager so that the new dialog is not removed along with
        // this one when it is dismissed on the next line.
        ScrollDialogHelper.showDialog(
            this.parentFragmentManager,
            VerificationHostDialogFragment()
        )

        dismissAllowingStateLoss()
    }
}
