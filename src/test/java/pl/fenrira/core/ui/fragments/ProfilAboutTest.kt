package pl.fenrira.core.ui.fragments

import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.StaticProfilData
import start.StartRunner

/** A profile's about page: the WebView loads the site's own resources and gets an empty body for any other host's. */
@RunWith(StartRunner::class)
class ProfilAboutTest {
    @Test
    fun onlyTheSitesHostsServeThePage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val about = ProfilAboutFragment.newInstance(StaticProfilData(7, "ola"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, about).commitNow()
        val web = (about.requireView() as ViewGroup).getChildAt(0) as WebView
        val client = shadowOf(web).webViewClient
        assertNull(client.shouldInterceptRequest(web, "https://android.community.example/profil/ola/about"))
        assertNull(client.shouldInterceptRequest(web, "https://fonts.gstatic.com/s/roboto.woff2"))
        // another site whose name only contains the site's
        assertNotNull(client.shouldInterceptRequest(web, "https://mycommunity.example/style.css"))
    }
}
