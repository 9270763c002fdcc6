package app.appbar

import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText

/**
 * Opens the date picker dialog when its text field is tapped; typing into the field still works.
 */
class DatePickerEditTextHandler(private val dialog: DatePickerDialog) : View.OnClickListener {

    fun attach(editText: EditText) = editText.setOnClickListener(this)

    fun detach(editText: EditText) {
        editText.setOnClickListener(null)
        if (dialog.isShowing) dialog.dismiss()
    }

    override fun onClick(v: View) {
        if (!dialog.isShowing) dialog.show()
    }
}
