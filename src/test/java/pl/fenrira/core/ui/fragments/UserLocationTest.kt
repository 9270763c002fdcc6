package pl.fenrira.core.ui.fragments

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.databinding.AutoCompleteBinding
import app.databinding.RecyclerBaseBinding
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowListPopupWindow
import pl.renlabex.app.R
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.openInDialog
import start.shownFragments
import start.signIn
import start.texts

/** One's own place set on the location screen, opened as the profile opens it, against the API stand-in. */
@RunWith(StartRunner::class)
class UserLocationTest {
    @Test
    fun placeIsFoundAndSaved() {
        signIn("ola_m")
        val activity = openInDialog(R.xml.user_data_flow, R.id.user_location_flow)
        val screen = activity.awaitShown<UserLocationFragment>()
        val dialog = { activity.shownFragments().firstOrNull { it.javaClass.simpleName == "UserLocationDialog" && it.isAdded } }
        val list = DataBindingUtil.getBinding<RecyclerBaseBinding>(screen.requireView())!!
        // The screen's add button opens the place search
        list.actionButton.performClick()
        awaitOnMainLooper(10000) { dialog()?.view != null }
        val search = DataBindingUtil.getBinding<AutoCompleteBinding>(dialog()!!.requireView())!!
        // Each suggestion shown in the drop-down reads its place's name
        for ((typed, place) in listOf("Poz" to "Poznań", "Kra" to "Kraków")) {
            search.autoCompleteInput.setText(typed)
            awaitOnMainLooper(10000) { ShadowListPopupWindow.getLatestListPopupWindow()?.listView?.let(::texts) == listOf(place) }
        }
        // The first suggestion is picked (as a tap on the drop-down), then saved
        search.autoCompleteInput.onItemClickListener.onItemClick(null, null, 0, 0)
        search.primaryButton.performClick()
        awaitOnMainLooper(10000) { dialog() == null }

        // The saved place is listed under "my places"
        val rows = list.recyclerView
        rows.rootView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.rootView.layout(0, 0, 480, 800)
        awaitOnMainLooper(10000) { (0 until rows.childCount).any { (rows.getChildAt(it) as? android.view.ViewGroup)?.getChildAt(0).let { v -> v is TextView && v.text == "Kraków" } } }
        // and the rows around it, the two headers and the share button, show their texts
        val texts = listOf(R.string.my_location, R.string.share_location, R.string.my_places).map(activity::getString)
        awaitOnMainLooper(10000) { (0 until rows.childCount).mapNotNull { (rows.getChildAt(it) as? TextView)?.text?.toString() }.containsAll(texts) }
    }
}
