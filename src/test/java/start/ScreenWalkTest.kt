package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.fenrira.core.ui.views.BottomNavigationView
import pl.fenrira.core.ui.views.NavigationView
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn

/** The walk from the app's start by touch on a 360 x 740 dp phone: each screen's controls are laid out in the window and a touch reaches them. */
@RunWith(StartRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ScreenWalkTest {
    @Test
    fun walksFromTheStartByTouch() {
        ApiStandIn.start()
        registeredUser("wanda_walk")
        // As StartScreen.launch: MainActivity starts and, with nobody logged in, starts the intro (after the system's permission request)
        val start = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = generateSequence { shadowOf(start.get()).nextStartedActivityForResult }.first { it.intent.component != null }
        val intro = Robolectric.buildActivity(Class.forName(asked.intent.component!!.className).asSubclass(FragmentActivity::class.java), asked.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        checkScreen("home", intro.window.decorView)
        touch(intro.findViewById(R.id.btn_log_in)!!) { views<EditText>(intro.window.decorView).size >= 2 }
        checkScreen("log-in form", intro.window.decorView)
        views<EditText>(intro.window.decorView)[0].setText("wanda_walk")
        views<EditText>(intro.window.decorView)[1].setText("tajne1")
        touch(views<Button>(intro.window.decorView).first { it.text == intro.getString(R.string.action_sign_in_register) }) { intro.isFinishing }
        // The intro closes with its result and the main screen under it shows again
        shadowOf(start.get()).receiveResult(asked.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        val main = start.pause().resume().get()
        val bottom = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!
        assertTrue("the main screen's tabs", idle { bottom.selectedItemId == R.id.destination_online })
        // Each tab opens its screen
        val tabs = listOf(R.id.destination_contacts, R.id.destination_notifications, R.id.destination_online)
        for (tab in tabs) {
            val before = screens(main)
            touch(bottom.findItemView(tab)!!) { (screens(main) - before).isNotEmpty() }
            assertTrue("the tabs show the bar's selection", tabs.all { bottom.findItemView(it)!!.isSelected == (it == bottom.selectedItemId) })
            checkScreen(main.resources.getResourceEntryName(tab), main.window.decorView)
        }
        val sheet = BottomSheetBehavior.from(main.findViewById<View>(R.id.bottom_sheet_menu)!!)
        touch(bottom.findItemView(R.id.open_menu)!!) { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        checkScreen("menu", main.window.decorView)
        // A menu entry opens its screen (the ranking's list, whose own views other tests check); the main shell stays in the window
        val before = screens(main)
        touch(main.findViewById<NavigationView>(R.id.menu_navigation)!!.getMenuItemView(R.id.destination_ranking)!!) { (screens(main) - before).isNotEmpty() }
        checkScreen("ranking's shell", bottom)
        // The chosen entry's highlight lies within it, 32 px in from either side
        val entry = main.findViewById<NavigationView>(R.id.menu_navigation)!!.getMenuItemView(R.id.destination_ranking)!!
        val drawn = Bitmap.createBitmap(entry.width, entry.height, Bitmap.Config.ARGB_8888).also { entry.background.draw(Canvas(it)) }
        assertTrue("the menu entry's highlight", Color.alpha(drawn.getPixel(40, entry.height / 2)) > 0 && Color.alpha(drawn.getPixel(entry.width - 20, entry.height / 2)) == 0)
    }

    /** The screens (fragments) [main] shows. */
    private fun screens(main: MainActivity) = main.shownFragments().filter { it.isVisible }.map { it.javaClass }.toSet()

    /** A touch (down and up) at the centre of [view], given to its window; [done] tells that the view's handler ran. */
    private fun touch(view: View, done: () -> Boolean) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertTrue("a touch on ${describe(view)} at ($x, $y) did nothing", idle(done = done))
    }

    /** Fails on a shown control (clickable, or a text with words) outside the lists that is 0 px or not in the window. */
    private fun checkScreen(screen: String, root: View) {
        val width = root.rootView.width
        val height = root.rootView.height
        fun check(view: View, inScroll: Boolean) {
            if (view.visibility != View.VISIBLE || view is RecyclerView || view is AdapterView<*>) return
            // the menu sheet waits hidden below the window till "Menu" is touched
            if (view.id == R.id.bottom_sheet_menu && BottomSheetBehavior.from(view).state == BottomSheetBehavior.STATE_HIDDEN) return
            if (view.isClickable || (view is TextView && view.text.isNotEmpty())) {
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                assertTrue("$screen: ${describe(view)} is 0 px", view.width > 0 && view.height > 0)
                assertTrue("$screen: ${describe(view)} at (${at[0]}, ${at[1]}) lies off the window",
                    at[0] >= 0 && at[0] + view.width <= width && (inScroll || at[1] >= 0 && at[1] + view.height <= height))
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) check(view.getChildAt(i), inScroll || view is ScrollView || view is NestedScrollView)
        }
        check(root, false)
    }

    private fun describe(view: View) = view.javaClass.simpleName + (runCatching { " " + view.resources.getResourceEntryName(view.id) }.getOrNull() ?: "") +
        ((view as? TextView)?.text?.let { " \"$it\"" } ?: "") + " ${view.width}x${view.height}"
}
