/*
 * Builds the launch intent a tapped notification would carry, starts the main activity with it
 * through Robolectric, and passes once the star purchase screen is shown.
 */
package pl.fenrira.core.services

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.feature.payment.presentation.BuyStarFragment
import pl.fenrira.core.receivers.NotificationRegistry
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.awaitShown
import start.signIn

/** The star club account's message push links community.example/klubgwiazd: tapped, it opens the star club. */
@RunWith(StartRunner::class)
class StarClubPushLinkTest {
    @Test
    fun theStarClubLinkOfAPushOpensTheStarClub() {
        signIn("ola_star_link")
        val context = RuntimeEnvironment.getApplication()
        // The arguments are the sender name and the link text, and the intent is handed to
        // buildActivity so the activity gets it from its first lifecycle step.
        val tapped = NotificationRegistry.createLaunchIntent(context, "star", "https://community.example/klubgwiazd")
        // The call chain has no assertion of its own; the check is awaitShown finding
        // BuyStarFragment.
        Robolectric.buildActivity(MainActivity::class.java, tapped).setup().get().awaitShown<BuyStarFragment>()
    }
}
