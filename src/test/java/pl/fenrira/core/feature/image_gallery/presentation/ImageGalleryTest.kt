/*
 * Drives the image gallery fragment under Robolectric in two tests. In the first, a picker bound
 * to a bare host fragment opens the gallery over two photos, and a tapped photo's url comes back
 * through the picker's LiveData once confirm is pressed. In the second, the multi-photo activity
 * is recreated and must still show exactly one gallery.
 */
package pl.fenrira.core.feature.image_gallery.presentation

import android.view.MotionEvent
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.ImageGalleryBinding
import app.recycler.ItemViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import pl.fenrira.core.models.LocalImage
import pl.fenrira.core.models.UIImage
import pl.fenrira.core.ui.FragmentUriSource
import pl.fenrira.core.ui.MultiPhotoSelectActivity
import pl.fenrira.core.ui.interfaces.ConfigLiveDataProvider
import pl.renlabex.app.ui.MainActivity
import start.StartRunner
import start.awaitOnMainLooper
import start.awaitShown
import start.shownFragments
import start.signIn

/** The gallery, opened as the profile's avatar change opens it over the user's photos, hands back the photo chosen. */
@RunWith(StartRunner::class)
class ImageGalleryTest {
    @Test
    fun aTappedPhotoIsHandedBackByTheConfirmButton() {
        signIn("ola_gal")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = Fragment()
        // commitNow attaches the viewless host before pick is called on it.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        // The ids become 1 and 2, from each photo's index plus one.
        val photos = listOf("https://img.example/1.jpg", "https://img.example/2.jpg").mapIndexed { i, url -> LocalImage(url, i + 1L, false) }
        var picked: List<String>? = null
        // observeForever needs no lifecycle owner; picked stays null until the result arrives.
        FragmentUriSource(host).pick(ConfigLiveDataProvider.Config(photos, "Zmień zdjęcie")).observeForever { picked = it }

        val gallery = DataBindingUtil.getBinding<ImageGalleryBinding>(activity.awaitShown<ImageGalleryFragment>().requireView())!!
        val list = gallery.recycler
        // Only children whose holder is an ItemViewHolder with a UIImage item are counted, so
        // index 1 is the second photo row. The result is null until that row is laid out.
        fun photo(i: Int) = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { ((list.getChildViewHolder(it) as? ItemViewHolder)?.item as? UIImage<*>) != null }.getOrNull(i)
        awaitOnMainLooper(10_000) { photo(1) != null }
        val row = photo(1)!!
        // A down and an up at the row's centre, 50 ms apart, make a tap. A row at left 0 with
        // width 200 is tapped at x 100.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.left + row.width / 2f, row.top + row.height / 2f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, row.left + row.width / 2f, row.top + row.height / 2f, 0))
        // The confirm button is read from the binding's btnPermission field through reflection.
        val confirm = ImageGalleryBinding::class.java.getDeclaredField("btnPermission").apply { isAccessible = true }.get(gallery) as View
        // The button shows only once the tap has selected the photo.
        awaitOnMainLooper(10_000) { confirm.visibility == View.VISIBLE }
        confirm.performClick()
        awaitOnMainLooper(10_000) { picked != null }
        assertEquals(listOf(((list.getChildViewHolder(row) as ItemViewHolder).item as UIImage<*>).data.url), picked)
    }

    @Test
    fun thePickerComesBackAsItWasWhenThePhoneTurns() {
        signIn("ola_rot")
        val picker = Robolectric.buildActivity(MultiPhotoSelectActivity::class.java).setup()
        picker.get().awaitShown<ImageGalleryFragment>()
        // The recreate must restore the gallery rather than add a second one over it.
        picker.recreate()
        // the restored gallery, in its container, and no second one over it
        picker.get().awaitShown<ImageGalleryFragment>()
        assertEquals(1, picker.get().shownFragments().count { it is ImageGalleryFragment })
        assertFalse(picker.get().isFinishing)
    }
}
