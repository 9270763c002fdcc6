package app.solnotix

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.fenrira.core.events.SolnoTixOpenEvent
import pl.fenrira.core.models.DialogResult
import pl.fenrira.core.utils.EventBus2

/**
 * Star club bottom sheet base: keeps the result set by the dialog and hands it to the host
 * (parent fragment or activity implementing OnResultListener) when the sheet is dismissed.
 */
abstract class BaseClubDialog : BottomSheetDialogFragment() {

    interface OnResultListener {
        fun onDialogResult(dialog: DialogInterface, result: DialogResult)
    }

    private var dialogResult: DialogResult = DialogResult.UNKNOWN

    fun setDialogResult(result: DialogResult) {
        dialogResult = result
    }

    /** Default purchase flow: asks the app to open the star club offer. */
    open fun openPurchase() {
        EventBus2.getInstance().post(SolnoTixOpenEvent())
    }

    override fun onCancel(dialog: DialogInterface) {
        if (dialogResult == DialogResult.UNKNOWN) dialogResult = DialogResult.CANCELED
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (parentFragment as? OnResultListener ?: activity as? OnResultListener)?.onDialogResult(dialog, dialogResult)
    }
}
