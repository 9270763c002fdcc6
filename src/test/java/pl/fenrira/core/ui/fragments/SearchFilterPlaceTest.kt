package pl.fenrira.core.ui.fragments

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.search2.SearchFilterDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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
    @Test
    fun aPlacePickedInTheSearchFilterIsSearchedIn() {
        signIn("ola_szuka")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.awaitShown<NavHostFragment>().navController.navigate(R.id.destination_search)
        activity.awaitShown<SearchFragment>().requireView().findViewById<View>(R.id.nav_filter)!!.performClick()
        val sheet = activity.awaitShown<SearchFilterDialog>()
        val box = activity.awaitShown<FilterFragment>().requireView().findViewById<LocationSearchTextView>(R.id.location_search_box)!!
        box.setText("Kra")
        awaitOnMainLooper(10000) { box.adapter?.count == 1 }
        // The suggestion is picked (as a tap on the drop-down), then the sheet accepted
        box.onItemClickListener.onItemClick(null, null, 0, 0)
        sheet.requireView().findViewById<View>(R.id.accept)!!.performClick()
        val search = Session.getCurrentFilter(RuntimeEnvironment.getApplication()).search!!
        assertEquals("Kraków" to 1002, search.locationName to search.placeId)
    }
}
