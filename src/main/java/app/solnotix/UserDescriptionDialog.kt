package app.solnotix

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.feature.ProfileViewModel

/** The profile's description editor: the text, saved by the profile's view model on OK. */
class UserDescriptionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply { setText(requireArguments().getString(KEY_DESCRIPTION)) }
        // The view model of the profile, which the details list (this dialog's parent) shares
        val viewModel = ViewModelProvider(requireParentFragment().requireParentFragment())[ProfileViewModel::class.java]
        return AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.saveEditedText(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val KEY_DESCRIPTION = "description"

        fun create(description: String) = UserDescriptionDialog().apply { arguments = bundleOf(KEY_DESCRIPTION to description) }
    }
}
