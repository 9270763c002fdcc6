/*
 * Signs in, creates a second user and opens her profile through the nav controller, then calls the
 * profile view model's decide with YES directly. Each step is gated by idle until the next screen
 * shows: first the nav host, then the profile with its view, then the verify prompt. Last, once
 * the prompt's neutral button is clicked, VerificationHostDialogFragment must show with its view.
 */
package pl.fenrira.core.ui.dialogs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.feature.ProfileViewModel
import app.profile.ProfileFragment
import app.solnotix.VerifyPromptDialogFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pl.fenrira.core.models.DecisionSymbol
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.idle
import start.shownFragments
import start.signIn
import start.user

/** A like from an account not yet verified asks to verify it; the prompt's verify button opens the verification flow. */
@RunWith(StartRunner::class)
class VerificationPromptTest {
    @Test
    fun anUnverifiedLikeOpensTheVerification() {
        signIn("adam_verify", gender = "m")
        user("ewa_verify")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The nav host has to exist before its controller can navigate.
        assertTrue(idle { activity.shownFragments().any { it is NavHostFragment } })
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController
            .navigate(R.id.action_global_profile, ProfileFragment.Builder().apply { login = "ewa_verify" }.toBundle())
        // The profile's view must exist, not only the fragment, before its view model is used.
        assertTrue(idle { activity.shownFragments().filterIsInstance<ProfileFragment>().firstOrNull()?.view != null })
        val profile = activity.shownFragments().filterIsInstance<ProfileFragment>().first()
        // as the profile's like reaction does
        ViewModelProvider(profile)[ProfileViewModel::class.java].decide(DecisionSymbol.YES)
        assertTrue(idle { activity.shownFragments().any { it is VerifyPromptDialogFragment } })
        val prompt = activity.shownFragments().filterIsInstance<VerifyPromptDialogFragment>().first()
        (prompt.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The verification flow counts as open only once its host dialog has built a view.
        assertTrue(idle { activity.shownFragments().filterIsInstance<VerificationHostDialogFragment>().firstOrNull()?.view != null })
    }
}
