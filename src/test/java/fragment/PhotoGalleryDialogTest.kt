/*
 * Checks that a profile opened with its gallery flag lists the owner's photos in a dialog, and
 * that picking one turns the profile's pager to it. The test uploads three photos as one user and
 * logs in as another. It then navigates to the first user's profile and waits for the dialog's
 * list to hold three bound rows. It clicks the third row and waits for the dialog to close before
 * reading the pager's position.
 */
package fragment

import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import android.view.View
import android.view.ViewGroup
import app.profile.ProfileFragment
import java.net.HttpURLConnection
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.models.Session
import pl.renlabex.app.R
import pl.renlabex.app.ui.MainActivity
import standin.api.ApiStandIn
import start.StartRunner
import start.awaitOnMainLooper
import start.registeredUser
import start.shownFragments

/** A profile opened with its photo gallery (the route's photoGallery=1) lists the user's photos there; a photo picked in it turns the profile's pager to that photo and closes the gallery. */
@RunWith(StartRunner::class)
class PhotoGalleryDialogTest {
    /**
     * The session id goes in as the sessid cookie. Reading responseCode is what sends the request
     * and waits for the reply.
     */
    private fun upload(sid: String) = (URI(ApiStandIn.baseUrl() + "/v3/photos/upload").toURL().openConnection() as HttpURLConnection).run {
        // The output stream is closed without a write, so the POST carries an empty body.
        requestMethod = "POST"; setRequestProperty("Cookie", "sessid=$sid"); doOutput = true; outputStream.close(); responseCode }

    /** The first [type] in [view]'s tree. */
    private fun <T : View> find(type: Class<T>, view: View?): T? = when {
        // A null view is neither an instance nor a ViewGroup, so it falls through to null.
        type.isInstance(view) -> type.cast(view)
        // Depth-first, in child order: the first match in the first subtree that has one wins.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(type, view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theGalleryListsThePhotosAndThePickedOneOpensInTheProfile() {
        ApiStandIn.start()
        val context = RuntimeEnvironment.getApplication()
        val ewa = registeredUser("ewa_gallery")
        // Three uploads, so the gallery below is expected to list exactly three items.
        repeat(3) { upload(ewa.sid) }
        // logged in as the app's log-in leaves it, the password kept
        Session.setCurrentUser(registeredUser("adam_gallery").apply { password = "tajne1" }, context)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The navigation controller can only be reached once the nav host fragment is attached.
        awaitOnMainLooper(20_000) { activity.shownFragments().any { it is NavHostFragment } }
        activity.shownFragments().filterIsInstance<NavHostFragment>().first().navController.navigate(R.id.action_global_profile,
            ProfileFragment.Builder().apply { login = "ewa_gallery"; photoGallery = 1 }.toBundle())

        // Both of these are lambdas, so each call queries again for the dialog that is shown at
        // that moment.
        val gallery = { activity.shownFragments().filterIsInstance<PhotoGalleryDialog>().firstOrNull() }
        val list = { find(RecyclerView::class.java, gallery()?.view) }
        // The holder at position 2 must be laid out as well as counted; otherwise the click below
        // would hit a null holder.
        awaitOnMainLooper(20_000) { list()?.adapter?.itemCount == 3 && list()!!.findViewHolderForAdapterPosition(2) != null }
        list()!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        // The dialog leaves the shown fragments once a pick is made.
        awaitOnMainLooper(20_000) { gallery() == null }
        val profile = activity.shownFragments().filterIsInstance<ProfileFragment>().first()
        // Pager index 2 matches the adapter position 2 that was clicked, the third photo.
        assertEquals(2, find(ViewPager2::class.java, profile.requireView())!!.currentItem)
    }
}
