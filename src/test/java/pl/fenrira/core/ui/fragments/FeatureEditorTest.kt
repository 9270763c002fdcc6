package pl.fenrira.core.ui.fragments

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FeatureBinding3
import app.databinding.FeatureBinding4
import app.databinding.FeatureRadioBinding2
import app.databinding.FeatureSelectBinding
import app.databinding.FragmentHostBinding
import app.databinding.RecyclerProgressBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.utils.ServiceLocator
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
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

    private fun feature(userId: Int, type: FeatureType, name: String): Feature? = runBlocking {
        val result = ServiceLocator.featureRepository.observeFeaturesOfType(userId, type).first()
        (result.getOrNull() as FeatureList).items.firstOrNull { it.name == name }
    }

    /** As the profile opens it: the feature flow in a dialog, starting at the list of one's own [type] features; [title]'s row picked. */
    private fun openFeature(type: FeatureType, count: Int, title: Int): MainActivity {
        val activity = openInDialog(R.xml.feature_flow, args = FeatureListFragmentArgs(type, null, false).toBundle())
        val list = DataBindingUtil.getBinding<RecyclerProgressBinding>(activity.awaitShown<FeatureListFragment>().requireView())!!.recyclerView!!
        awaitOnMainLooper(10000) { list.adapter?.itemCount == count }
        val name = activity.getString(title)
        rows(list).first { DataBindingUtil.getBinding<FeatureBinding3>(it)!!.textTitle.text == name }.performClick()
        return activity
    }

    /** The host's forward button (bound as buttonBack): saves the choice and goes on to the next feature. */
    private fun next(activity: MainActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        DataBindingUtil.getBinding<FragmentHostBinding>(activity.shownFragments().first { it is FeatureHostFragment }.requireView())!!.buttonBack.performClick()
    }

    @Test
    fun singleFeatureIsChosen() {
        val id = signIn("ola_f").id
        val activity = openFeature(FeatureType.ABOUT_ME, 4, app.resources.StringRes.feature_name_kids)
        val options = DataBindingUtil.getBinding<FeatureSelectBinding>(activity.awaitShown<FeatureSingleFragment>().requireView())!!.list
        awaitOnMainLooper(10000) { (options.adapter?.itemCount ?: 0) == 3 }
        tap(options, rows(options).first { DataBindingUtil.getBinding<FeatureRadioBinding2>(it)!!.radioButton.text == "Mam" })
        next(activity)

        awaitOnMainLooper(10000) { (feature(id, FeatureType.ABOUT_ME, "children") as? Feature.Single)?.label == "Mam" }
    }

    @Test
    fun multiFeatureIsChosen() {
        val id = signIn("ola_m").id
        val activity = openFeature(FeatureType.ABOUT_ME, 4, app.resources.StringRes.feature_name_sport)
        val options = DataBindingUtil.getBinding<FeatureSelectBinding>(activity.awaitShown<FeatureMultiSelectFragment>().requireView())!!.list
        awaitOnMainLooper(10000) { (options.adapter?.itemCount ?: 0) == 3 }
        for (label in listOf("Pływanie", "Rower")) tap(options, rows(options).first { DataBindingUtil.getBinding<FeatureBinding4>(it)!!.checkBox.text == label })
        next(activity)

        awaitOnMainLooper(10000) { (feature(id, FeatureType.ABOUT_ME, "sport") as? Feature.Multi)?.items?.map { it.label } == listOf("Pływanie", "Rower") }
    }
}
