package pl.fenrira.core.ui.fragments

import androidx.databinding.DataBindingUtil
import app.databinding.ProfileSettingsBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import pl.renlabex.app.R
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.call
import start.openInDialog
import start.shownFragments
import start.signIn

/** One's own web page set on the place screen, opened as the profile opens it, against the API stand-in. */
@RunWith(StartRunner::class)
class UserPlaceTest {
    @Test
    fun webPageIsSavedAndTheEditorCloses() {
        val ola = signIn("ola_www")
        val activity = openInDialog(R.xml.user_data_flow, R.id.user_place)
        val form = DataBindingUtil.getBinding<ProfileSettingsBinding>(activity.awaitShown<UserPlaceFragment>().requireView())!!
        form.nameInput.setText("https://ola.example.org")
        form.saveButton.performClick()
        // Saved, the editor's dialog closes
        awaitOnMainLooper(10000) { activity.shownFragments().none { it is UserPlaceFragment } }
        val website = call("users/${ola.id}/profile", ola.sid, method = "GET").getJSONObject("result").getJSONObject("website")
        assertEquals("https://ola.example.org", website.getString("url"))
    }
}
