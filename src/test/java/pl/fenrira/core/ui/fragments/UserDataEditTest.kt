package pl.fenrira.core.ui.fragments

import androidx.databinding.DataBindingUtil
import app.databinding.DatePickerFormBinding
import androidx.appcompat.widget.AppCompatImageView
import org.junit.Test
import org.junit.runner.RunWith
import pl.renlabex.app.R
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.openInDialog
import start.signIn

/** One's own names, edited on the user-data screen as the profile's editor opens it, against the API stand-in. */
@RunWith(StartRunner::class)
class UserDataEditTest {
    @Test
    fun namesAreSaved() {
        val id = signIn("ola_d").id
        val form = DataBindingUtil.getBinding<DatePickerFormBinding>(openInDialog(R.xml.user_data_flow).awaitShown<UserDataFragment>().requireView())!!
        awaitOnMainLooper(10000) { form.startValueInput.text.toString() == "Ola" }
        form.startValueInput.setText("Aleksandra")
        form.endValueInput.setText("Nowak")
        // The form's save button: the one image button, which saves all fields
        val fields = form.startValueInput.parent as android.view.ViewGroup
        (0 until fields.childCount).map(fields::getChildAt).single { it is AppCompatImageView }.performClick()
        awaitOnMainLooper(10000) { ApiStandIn.account(id)!!["first"] == "Aleksandra" }
    }
}
