/*
 * Tests ProfilAboutFragment hosted in a bare FragmentActivity without a signed-in user. The first
 * test calls the WebView client's shouldInterceptRequest directly. A null result lets the WebView
 * fetch the URL itself, while a non-null result is a substitute response. The second test
 * recreates the activity, then calls the page's JavaScript bridge from a background thread, as a
 * page script would, and checks the toast it leaves.
 */
package pl.fenrira.core.ui.fragments

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.fenrira.core.AppResources
import pl.fenrira.core.models.StaticProfilData
import start.StartRunner
import kotlin.concurrent.thread

/** A profile's about page: the WebView loads the site's own resources and gets an empty body for any other host's. */
@RunWith(StartRunner::class)
class ProfilAboutTest {
    @Test
    fun onlyTheSitesHostsServeThePage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val about = ProfilAboutFragment.newInstance(StaticProfilData(7, "ola"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, about).commitNow()
        // The WebView is the first child of the fragment's root view.
        val web = (about.requireView() as ViewGroup).getChildAt(0) as WebView
        val client = shadowOf(web).webViewClient
        assertNull(client.shouldInterceptRequest(web, "https://android.community.example/profil/ola/about"))
        assertNull(client.shouldInterceptRequest(web, "https://fonts.gstatic.com/s/roboto.woff2"))
        // another site whose name only contains the site's
        assertNotNull(client.shouldInterceptRequest(web, "https://mycommunity.example/style.css"))
    }

    @Test
    fun thePagesGiftCallAfterReCreationSaysTheUserTakesNoGifts() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfilAboutFragment.newInstance(StaticProfilData(7, "ola"))).commitNow()
        // Recreation destroys the old fragment. The restored one is looked up again by its
        // container id, because a reference kept from before would point to the destroyed
        // instance.
        controller.recreate()
        val about = controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as ProfilAboutFragment
        val web = (about.requireView() as ViewGroup).getChildAt(0) as WebView
        // the page's script asks to give ola a gift, on the bridge's own thread; ola takes none
        val bridge = shadowOf(web).getJavascriptInterface("Android")
        // The join makes the bridge call finish, and the idle that follows runs whatever it posted
        // to the main thread, so the toast exists before the assertion.
        thread { bridge.javaClass.getMethod("giveGiftAndroid").apply { isAccessible = true }.invoke(bridge) }.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(controller.get().getString(AppResources.StringRes.profil_gifts_not_allowed), ShadowToast.getTextOfLatestToast())
    }
}
