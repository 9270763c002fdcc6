package pl.fenrira.core.ui.fragments

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ChoiceFormBinding
import app.databinding.FeatureBinding3
import app.databinding.FeatureBinding4
import app.databinding.FeatureRadioBinding2
import app.databinding.FeatureSelectBinding
import app.databinding.FragmentHostBinding
import app.databinding.RangeFeatureBinding
import app.databinding.FormBinding4
import app.databinding.ProductListBinding
import app.databinding.RecyclerProgressBinding
import app.databinding.ToggleFormBinding
import app.profile.SchoolSelectFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.google.gson.Gson
import kotlin.math.roundToInt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.fenrira.core.databinding.FragmentFeatureSummaryBinding
import pl.fenrira.core.extensions.getOrNull
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.models.NoLocation
import pl.fenrira.core.models.School
import pl.fenrira.core.utils.ServiceLocator
import pl.renlabex.app.R
import profile.FeatureNumberFragment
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

    private fun tap(list: RecyclerView, row: View) = drag(list, row.left + row.width / 2f, row.left + row.width / 2f, row.top + row.height / 2f)

    private fun drag(view: View, fromX: Float, toX: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0))
        if (toX != fromX) view.dispatchTouchEvent(MotionEvent.obtain(time, time + 25, MotionEvent.ACTION_MOVE, toX, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, toX, y, 0))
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

    /**
     * After a save the flow holds its editor up to 3 s and reloads the list (on the app's own
     * threads), then shows the next feature: the case ends there, so that no flow of its goes on
     * into the next case's app, where its calls would go out with that case's session.
     */
    private fun awaitMovedOn(activity: MainActivity, editor: Fragment) = awaitOnMainLooper(10000) { editor !in activity.shownFragments() }

    @Test
    fun singleFeatureIsChosen() {
        val id = signIn("ola_f").id
        val activity = openFeature(FeatureType.ABOUT_ME, 5, app.resources.StringRes.feature_name_kids)
        val editor = activity.awaitShown<FeatureSingleFragment>()
        val options = DataBindingUtil.getBinding<FeatureSelectBinding>(editor.requireView())!!.list
        awaitOnMainLooper(10000) { (options.adapter?.itemCount ?: 0) == 3 }
        tap(options, rows(options).first { DataBindingUtil.getBinding<FeatureRadioBinding2>(it)!!.radioButton.text == "Mam" })
        next(activity)

        awaitOnMainLooper(10000) { (feature(id, FeatureType.ABOUT_ME, "children") as? Feature.Single)?.label == "Mam" }
        awaitMovedOn(activity, editor)
    }

    @Test
    fun multiFeatureIsChosen() {
        val id = signIn("ola_fmulti").id
        val activity = openFeature(FeatureType.ABOUT_ME, 5, app.resources.StringRes.feature_name_sport)
        val editor = activity.awaitShown<FeatureMultiSelectFragment>()
        val options = DataBindingUtil.getBinding<FeatureSelectBinding>(editor.requireView())!!.list
        awaitOnMainLooper(10000) { (options.adapter?.itemCount ?: 0) == 3 }
        for (label in listOf("Pływanie", "Rower")) tap(options, rows(options).first { DataBindingUtil.getBinding<FeatureBinding4>(it)!!.checkBox.text == label })
        next(activity)

        awaitOnMainLooper(10000) { (feature(id, FeatureType.ABOUT_ME, "sport") as? Feature.Multi)?.items?.map { it.label } == listOf("Pływanie", "Rower") }
        awaitMovedOn(activity, editor)
    }

    @Test
    fun rangeFeatureIsChosenAndTheFlowEndsInItsSummary() {
        val id = signIn("ola_frange").id
        val activity = openFeature(FeatureType.LOOKING_FOR, 1, app.resources.StringRes.feature_name_age)
        val slider = DataBindingUtil.getBinding<RangeFeatureBinding>(activity.awaitShown<FeatureRangeFragment>().requireView())!!.rangeSlider
        awaitOnMainLooper(10000) { slider.absoluteMaxValue == 99f }
        // The bar given a width as a device's screen gives it (the dialog's wrap_content leaves it one thumb wide here);
        // the lower thumb dragged from the bar's start to its middle
        slider.layout(0, 0, 400, slider.thumbSize)
        drag(slider, slider.thumbSize / 2f, slider.width / 2f, slider.height / 2f)
        val from = slider.selectedMinValue.roundToInt()
        next(activity)

        awaitOnMainLooper(10000) { (feature(id, FeatureType.LOOKING_FOR, "age") as? Feature.Range)?.let { it.from to it.to } == (from to 99) }
        assertTrue(from > 18)
        // The list's last feature saved, the summary follows; its close button ends the flow
        val summary = activity.awaitShown<FeatureSummaryFragment>()
        DataBindingUtil.getBinding<FragmentFeatureSummaryBinding>(summary.requireView())!!.closeButton.performClick()
        awaitOnMainLooper(10000) { activity.shownFragments().none { it is FeatureHostFragment || it is FeatureSummaryFragment } }
    }

    /** The layout names no bar colours: the bar and its chosen part are drawn in the defaults, not transparent. */
    @Test
    fun rangeBarIsDrawnVisibly() {
        signIn("ola_fbar")
        val slider = DataBindingUtil.getBinding<RangeFeatureBinding>(openFeature(FeatureType.LOOKING_FOR, 1, app.resources.StringRes.feature_name_age)
            .awaitShown<FeatureRangeFragment>().requireView())!!.rangeSlider
        slider.layout(0, 0, 400, slider.thumbSize)
        val fills = ArrayList<Int>()
        slider.draw(object : android.graphics.Canvas() {
            override fun drawRoundRect(rect: android.graphics.RectF, rx: Float, ry: Float, paint: android.graphics.Paint) {
                if (paint.style == android.graphics.Paint.Style.FILL) fills.add(paint.color ushr 24)
            }
        })
        assertTrue(fills.isNotEmpty() && fills.all { it == 0xFF })
    }

    @Test
    fun numberFeatureIsTyped() {
        val id = signIn("ola_fnumber").id
        val activity = openFeature(FeatureType.ABOUT_ME, 5, app.resources.StringRes.feature_name_height)
        val editor = activity.awaitShown<FeatureNumberFragment>()
        val input = DataBindingUtil.getBinding<ChoiceFormBinding>(editor.requireView())!!.choiceInput
        // Typed key by key, as a user types it
        for (key in "172") {
            shadowOf(Looper.getMainLooper()).idle()
            input.append(key.toString())
        }
        next(activity)

        awaitOnMainLooper(10000) { (feature(id, FeatureType.ABOUT_ME, "height") as? Feature.Number)?.value == 172 }
        awaitMovedOn(activity, editor)
    }

    @Test
    fun professionIsWrittenIn() {
        val id = signIn("ola_fjob").id
        val activity = openFeature(FeatureType.ABOUT_ME, 5, app.resources.StringRes.feature_name_profession)
        val editor = activity.awaitShown<FeatureProfessionFragment>()
        DataBindingUtil.getBinding<ToggleFormBinding>(editor.requireView())!!.autoComplete.setText("Programistka")
        next(activity)

        awaitOnMainLooper(10000) { feature(id, FeatureType.ABOUT_ME, "profession") == Feature.Condition(true, "Programistka", "profession") }
        awaitMovedOn(activity, editor)
    }

    @Test
    fun schoolIsFoundAndAdded() {
        val id = signIn("ola_fschool").id
        val activity = openFeature(FeatureType.ABOUT_ME, 5, app.resources.StringRes.feature_name_school)
        DataBindingUtil.getBinding<ProductListBinding>(activity.awaitShown<FeatureSchoolFragment>().requireView())!!.actionButton.performClick()
        // The school chooser: a part of the name typed, the one school found picked from the suggestions, the years given
        val chooser = activity.awaitShown<SchoolSelectFragment>().requireView() as ViewGroup
        awaitOnMainLooper(10000) { chooser.childCount > 0 && chooser.visibility == View.VISIBLE }
        val form = DataBindingUtil.getBinding<FormBinding4>(chooser.getChildAt(0))!!
        form.suggestionEdit.setText("politech")
        awaitOnMainLooper(10000) { (form.suggestionEdit.adapter?.count ?: 0) == 1 }
        generateSequence { shadowOf(activity).nextStartedActivity }.count()   // the screens started so far
        form.suggestionEdit.onItemClickListener.onItemClick(null, null, 0, 0)
        // picking it hides the keyboard and stays on the chooser: no other screen is started
        assertNull(shadowOf(activity).nextStartedActivity)
        form.secondEdit.setText("2010")
        form.inputEdit.setText("2014")
        shadowOf(Looper.getMainLooper()).idle()
        form.submitButton.performClick()

        awaitOnMainLooper(10000) { (feature(id, FeatureType.ABOUT_ME, "schools") as? Feature.Multi)?.items?.map { it.label } == listOf("Politechnika Warszawska") }
    }

    /** A school whose city comes with no name is read with no location, so its list still loads. */
    @Test
    fun aSchoolWhoseCityHasNoNameIsReadWithNoLocation() {
        val school = Gson().fromJson("""{"id":2,"name":"Politechnika Warszawska","city":{"name":null}}""", School::class.java)
        assertEquals(NoLocation, school.location)
    }

    @Test
    fun aboutMeSummaryLeadsToThePartnersFeatures() {
        signIn("ola_fsummary")
        // Two of the five features already chosen, enough for the summary at the list's end
        runBlocking {
            ServiceLocator.featureRepository.updateFeatureData(Feature.Blank("children"), FeatureType.ABOUT_ME, mapOf("id" to 2))
            ServiceLocator.featureRepository.updateFeatureData(Feature.Blank("height"), FeatureType.ABOUT_ME, mapOf("value" to 172))
        }
        val activity = openFeature(FeatureType.ABOUT_ME, 5, app.resources.StringRes.feature_name_sport)
        activity.awaitShown<FeatureMultiSelectFragment>()
        next(activity)

        DataBindingUtil.getBinding<FragmentFeatureSummaryBinding>(activity.awaitShown<FeatureSummaryFragment>().requireView())!!.labelBottom.performClick()
        awaitOnMainLooper(10000) {
            val list = activity.shownFragments().filterIsInstance<FeatureListFragment>().firstOrNull()?.view
            list != null && DataBindingUtil.getBinding<RecyclerProgressBinding>(list)!!.recyclerView!!.adapter?.itemCount == 1
        }
    }
}
