/*
 * Builds a spanned text whose ItemClickSpan carries a LinkOpenEvent and shows it in an
 * ActionsViewModel dialog. It then finds the TextView holding that span, clicks the span, and
 * checks that the recorded started activity is BrowserActivity. That intent then builds the
 * browser, whose WebView must have loaded the same URL and whose back button must finish it.
 */
package pl.fenrira.core.ui

import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.solnotix.ActionsViewModel
import events.LinkOpenEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.utils.interfaces.ItemClickSpan
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.signIn
import start.views

/** A link in an info dialog (as the live tips' FAQ) opens in the in-app browser, whose back button closes it. */
@RunWith(StartRunner::class)
class BrowserActivityTest {
    @Test
    fun aLinkOpensInTheBrowserAndItsBackButtonClosesIt() {
        signIn("ola_link")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val url = "https://community.example/faq"
        // Offsets 7 to 10 cover "FAQ" in "Zobacz FAQ" (six letters plus a space come before it),
        // so only that word acts as the link.
        val text = SpannableString("Zobacz FAQ").apply { setSpan(ItemClickSpan(LinkOpenEvent(url)), 7, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        val dialog = ActionsViewModel.create("Napiwki", text)
        dialog.show(activity.supportFragmentManager, "info")
        // Idling the main looper lets the dialog's fragment transaction run and build its view
        // before requireView.
        shadowOf(Looper.getMainLooper()).idle()
        // the tap on the link
        val link = views<TextView>(dialog.requireView()).map { it to (it.text as? Spanned)?.getSpans(0, it.text.length, ItemClickSpan::class.java) }
            .first { it.second?.isNotEmpty() == true }
        // The span's onClick is called directly with its TextView instead of simulating a touch on
        // the text.
        link.second!![0].onClick(link.first)
        // Robolectric records the start instead of launching the activity, so the browser is built
        // from this intent below.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, intent.component?.className)

        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        // Lets the browser's queued main-thread work, such as loading the page, run before the URL
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(url, shadowOf(browser.findViewById<WebView>(R.id.webview)!!).lastLoadedUrl)
        browser.findViewById<View>(R.id.topBarBackBtn)!!.performClick()
        // A click on the back button must put the activity into finishing.
        assertTrue(browser.isFinishing)
    }
}
