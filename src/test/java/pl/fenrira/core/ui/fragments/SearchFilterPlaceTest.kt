package pl.fenrira.core.ui.fragments

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.search2.SearchFilterDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.models.Session
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import pl.renlabex.app.ui.fragments.SearchFragment
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.signIn

/** The search's filter sheet: a place found by its first letters and picked there is the session's search once accepted. */
@RunWith(StartRunner::class)
class SearchFilterPlaceTest {
    /** Signs [login] in, opens the search's filter sheet from the search screen; the sheet and its place box. */
    private fun openFilterSheet(login: String): Pair<SearchFilterDialog, LocationSearchTextView> {
        signIn(login)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.awaitShown<NavHostFragment>().navController.navigate(R.id.destination_search)
        activity.awaitShown<SearchFragment>().requireView().findViewById<View>(R.id.nav_filter)!!.performClick()
        val sheet = activity.awaitShown<SearchFilterDialog>()
        return sheet to activity.awaitShown<FilterFragment>().requireView().findViewById<LocationSearchTextView>(R.id.location_search_box)!!
    }

    @Test
    fun aPlacePickedInTheSearchFilterIsSearchedIn() {
        val (sheet, box) = openFilterSheet("ola_szuka")
        box.setText("Kra")
        awaitOnMainLooper(10000) { box.adapter?.count == 1 }
        // The suggestion is picked (as a tap on the drop-down), then the sheet accepted
        box.onItemClickListener.onItemClick(null, null, 0, 0)
        sheet.requireView().findViewById<View>(R.id.accept)!!.performClick()
        val search = Session.getCurrentFilter(RuntimeEnvironment.getApplication()).search!!
        assertEquals("Kraków" to 1002, search.locationName to search.placeId)
    }

    @Test
    fun deletingTheLetterThatMatchedNoPlaceShowsTheSuggestionAgain() {
        val box = openFilterSheet("ola_cofa").second
        box.setText("Krak")
        awaitOnMainLooper(10000) { box.adapter?.count == 1 }
        // Each edit filters the suggestions at once; the clock stands still, so the search posted for 1 s later never runs
        fun shown(count: Int): Boolean {
            val end = System.currentTimeMillis() + 5000
            while (box.adapter.count != count && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            return box.adapter.count == count
        }
        box.setText("Krakx")
        assertTrue(shown(0))
        box.setText("Krak")
        assertTrue(shown(1))
    }
}
