package app.solnotix

import androidx.databinding.DataBindingUtil
import app.databinding.ReactionsBinding
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pl.fenrira.core.feature.settings.presentation.BrowsingSettingsFragment
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.awaitShown
import start.idle
import start.shownFragments
import start.signIn

/** Dialogs the app opens on its own: the reactions news on a signed-in start. */
@RunWith(StartRunner::class)
class AppDialogsTest {
    @Test
    fun theReactionsNewsShowsOnceAndLeadsToTheBrowsingSettings() {
        signIn("ola_react")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val news = main.awaitShown<ReactionUpdateDialog>()
        val binding = DataBindingUtil.getBinding<ReactionsBinding>(news.requireView())!!
        // the three reactions, each with its picture
        assertTrue(listOf(binding.firstImageView, binding.secondImageView, binding.thirdImageView).all { it.drawable != null })
        binding.secondaryButton.performClick()
        main.awaitShown<BrowsingSettingsFragment>()
        assertFalse(main.shownFragments().any { it is ReactionUpdateDialog })
        // the next start does not show it again
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertFalse(idle(3_000) { again.shownFragments().any { it is ReactionUpdateDialog } })
    }
}
