/*
 * Sends a report for a chat room: the room id goes to the client first, then the given message, or
 * one the user enters in a dialog, is fetched. A toast shows either the error text or a completion
 * message.
 */
package pl.renlabex.app.ui.fragments

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.analytics.Fetcher
import app.solnotix.ReportDialogFragment
import pl.renlabex.app.R
import pl.fenrira.core.extensions.showChildFragmentAwait
import pl.fenrira.core.ui.interfaces.DecisionTextFactory

object ReportDialogs {

	@JvmStatic
	fun showReportDialog(
		fragment: ChatFragment,
		client: Fetcher,
		roomId: String,
		message: String?
	) {
		// The room id is stored on the client before the coroutine starts, so it is in place
		// before fetch runs.
		client.store(roomId)
		fragment.lifecycleScope.launch {
			val dialog = ReportDialogFragment.newInstanceWithKeys("request_report", "report_message")
			// Without a given message, the user is asked for one in the dialog
			val reportMessage = message ?: run {
				val bundle = fragment.showChildFragmentAwait(
					dialog,
					"request_report"
				)
				bundle.getString("report_message")
			}
			// Null here means the dialog's result bundle held no "report_message", so nothing is
			// sent.
			if(reportMessage == null) {
				dialog.dismissAllowingStateLoss()
				return@launch
			}
			val result = client.fetch(reportMessage)
			// On failure the dialog stays open and an error toast is shown, but only if the
			// factory yields text for this error.
			result.onFailure {
				val textProvider = DecisionTextFactory.fromError(it)
				requireNotNull(fragment.context) { "Context is required!" }
				textProvider
					.getText(fragment.requireContext())
					?.also { text ->
						Toast.makeText(fragment.requireContext(), text, Toast.LENGTH_LONG).show()
					}
			}
			if(result.isSuccess) {
				// The dialog is only added when no message was passed in, so the isAdded check
				// skips dismissing a dialog that never appeared.
				if(dialog.isAdded) dialog.dismissAllowingStateLoss()
				val textProvider = DecisionTextFactory
					.fromResource(
						R.string.profil_report_complete
					)
				requireNotNull(fragment.context) { "Context is required!" }
				textProvider
					.getText(fragment.requireContext())
					?.also {
						Toast.makeText(fragment.requireContext(), it, Toast.LENGTH_LONG).show()
					}
			}
		}
	}
}
