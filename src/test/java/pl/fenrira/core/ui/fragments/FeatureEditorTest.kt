package pl.fenrira.core.ui.fragments

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FeatureBinding3
import app.databinding.FeatureRadioBinding2
import app.databinding.FeatureSelectBinding
import app.databinding.FragmentHostBinding
import app.databinding.RecyclerProgressBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.utils.ServiceLocator
import pl.renlabex.app.R
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.openInDialog
import start.shownFragments
import start.signIn

/** One's own feature chosen in the profile's feature editor (the feature flow), against the API stand-in. */
@RunWith(StartRunner::class)
class FeatureEditorTest {
    /** Lays the dialog's window out (Robolectric leaves it unmeasured) and gives the list's rows. */
    private fun rows(list: RecyclerView): List<View> {
        list.rootView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.rootView.layout(0, 0, 480, 800)
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until list.childCount).map(list::getChildAt)
    }

    private fun tap(list: RecyclerView, row: View) {
        val time = SystemClock.uptimeMillis()
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun children(userId: Int): Feature? = runBlocking {
        val result = ServiceLocator.featureRepository.observeFeaturesOfType(userId, FeatureType.ABOUT_ME).first()
        (result.getOrNull() as FeatureList).items.firstOrNull { it.name == "children" }
    }

    @Test
    fun singleFeatureIsChosen() {
        val id = signIn("ola_f").id
        // As the profile opens it: the feature flow in a dialog, starting at the list of one's own features
        val activity = openInDialog(R.xml.feature_flow, args = FeatureListFragmentArgs(FeatureType.ABOUT_ME, null, false).toBundle())
        val list = DataBindingUtil.getBinding<RecyclerProgressBinding>(activity.awaitShown<FeatureListFragment>().requireView())!!.recyclerView!!
        awaitOnMainLooper(10000) { list.adapter?.itemCount == 4 }
        val kids = activity.getString(app.resources.StringRes.feature_name_kids)
        rows(list).first { DataBindingUtil.getBinding<FeatureBinding3>(it)!!.textTitle.text == kids }.performClick()

        val options = DataBindingUtil.getBinding<FeatureSelectBinding>(activity.awaitShown<FeatureSingleFragment>().requireView())!!.list
        awaitOnMainLooper(10000) { (options.adapter?.itemCount ?: 0) == 3 }
        tap(options, rows(options).first { DataBindingUtil.getBinding<FeatureRadioBinding2>(it)!!.radioButton.text == "Mam" })
        shadowOf(Looper.getMainLooper()).idle()
        // The host's forward button (bound as buttonBack) saves the choice and goes on to the next feature
        DataBindingUtil.getBinding<FragmentHostBinding>(activity.shownFragments().first { it is FeatureHostFragment }.requireView())!!.buttonBack.performClick()

        awaitOnMainLooper(10000) { (children(id) as? Feature.Single)?.label == "Mam" }
        assertEquals("Mam", (children(id) as Feature.Single).label)
    }
}
