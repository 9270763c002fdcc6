/*
 * Turns a cancelled dialog result into a DialogCanceledEvent posted on the shared event bus; any
 * other result is ignored.
 */
package pl.fenrira.core.ui.fragments

import android.content.DialogInterface
import app.solnotix.BaseClubDialog
import events.DialogCanceledEvent
import pl.fenrira.core.models.DialogResult
import pl.fenrira.core.utils.EventBus2

class DialogCancelListener : BaseClubDialog.OnResultListener {
    override fun onDialogResult(dialog: DialogInterface, result: DialogResult) {
        if (result == DialogResult.CANCELED) {
            EventBus2.getInstance().post(DialogCanceledEvent())
        }
    }
}
