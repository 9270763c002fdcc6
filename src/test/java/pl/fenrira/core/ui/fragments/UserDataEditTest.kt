package pl.fenrira.core.ui.fragments

import androidx.databinding.DataBindingUtil
import app.databinding.DatePickerFormBinding
import androidx.appcompat.widget.AppCompatImageView
import android.content.DialogInterface
import android.view.MotionEvent
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.dialogs.DialogHostFragment
import pl.fenrira.core.models.User
import pl.fenrira.core.utils.ApiClient2
import android.widget.Spinner
import java.text.DateFormatSymbols
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import pl.renlabex.app.R
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.call
import start.awaitShown
import start.openInDialog
import start.signIn
import start.texts
import start.user
import start.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue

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
        // The form's save button, the one its save state labels, which saves all fields
        form.negativeButton.performClick()
        awaitOnMainLooper(10000) { ApiStandIn.account(id)!!["first"] == "Aleksandra" }
    }

    /** A January birth date (the shared helpers' user is born 1999-01-02) shows as such in the date spinners, which then settle. */
    @Test
    fun januaryBirthDateIsShown() {
        val context = RuntimeEnvironment.getApplication()
        ApiStandIn.start()
        user("ola_jan")
        Session.setCurrentUser(User.createUser(ApiClient2.obtain(context).api.login("ola_jan", "tajne1", "android").execute().body()!!.json, null)!!, context)
        val form = DataBindingUtil.getBinding<DatePickerFormBinding>(openInDialog(R.xml.user_data_flow).awaitShown<UserDataFragment>().requireView())!!
        awaitOnMainLooper(10000) {
            views(form.datePicker, Spinner::class.java).map { it.selectedItem?.toString() } == listOf("2", DateFormatSymbols().months[0], "1999")
        }
    }

    /** A birth date saved in the editor (the helpers' user is born 2000-05-06) is the one the editor shows when opened again. */
    @Test
    fun savedBirthDateIsShownAgain() {
        val context = RuntimeEnvironment.getApplication()
        signIn("ola_bd")
        val activity = openInDialog(R.xml.user_data_flow)
        val editor = { DataBindingUtil.getBinding<DatePickerFormBinding>(activity.awaitShown<UserDataFragment>().requireView())!! }
        val date = { form: DatePickerFormBinding -> views(form.datePicker, Spinner::class.java).map { it.selectedItem?.toString() } }
        val form = editor()
        awaitOnMainLooper(10000) { date(form) == listOf("6", DateFormatSymbols().months[4], "2000") }
        views(form.datePicker, Spinner::class.java)[0].setSelection(6)   // the 7th
        awaitOnMainLooper(10000) { (form.viewModel?.birthDate?.value as pl.fenrira.core.models.Date?)?.dayOfMonth == 7 }
        form.negativeButton.performClick()
        awaitOnMainLooper(10000) { Session.getCurrentUser(context).birthDate != "2000-05-06" }
        // the session's user keeps it in the form the editor reads
        assertEquals("2000-05-07", Session.getCurrentUser(context).birthDate)
        // closed and opened again, as from the profile (a successful save may have closed it already)
        (activity.supportFragmentManager.findFragmentByTag("dialog") as DialogHostFragment?)?.dismissNow()
        DialogHostFragment.newInstance(R.xml.user_data_flow, null, null).show(activity.supportFragmentManager, "dialog")
        awaitOnMainLooper(10000) { date(editor()) == listOf("7", DateFormatSymbols().months[4], "2000") }
    }

    /** The rating average is reset after the question the reset button asks is confirmed. */
    @Test
    fun ratingAverageIsResetOnceConfirmed() {
        val ewa = signIn("ewa_avg")
        val ola = signIn("ola_avg")
        call("magnes/decision", ewa.sid, "user_id" to ola.id, "decision" to "yes", "subtype" to 1)
        val form = DataBindingUtil.getBinding<DatePickerFormBinding>(openInDialog(R.xml.user_data_flow).awaitShown<UserDataFragment>().requireView())!!
        awaitOnMainLooper(10000) { form.positiveButton.isEnabled && (form.viewModel?.avg?.value ?: 0f) > 0f }
        form.positiveButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitOnMainLooper(10000) { call("users/${ola.id}/profile", ola.sid, method = "GET").getJSONObject("result").getDouble("decisions_avg") == 0.0 }
    }

    /**
     * The gender's info button, the one image button, explains in a dialog that the gender can't be
     * changed here.
     */
    @Test
    fun genderInfoIsShown() {
        signIn("ola_g")
        val activity = openInDialog(R.xml.user_data_flow)
        val form = DataBindingUtil.getBinding<DatePickerFormBinding>(activity.awaitShown<UserDataFragment>().requireView())!!
        val fields = form.startValueInput.parent as android.view.ViewGroup
        (0 until fields.childCount).map(fields::getChildAt).single { it is AppCompatImageView }.performClick()
        val info = activity.awaitShown<app.solnotix.ActionsViewModel>()
        assertTrue(texts(info.requireView()).contains(activity.getString(R.string.user_data_gender_info)))
    }
}
