package pl.fenrira.core.extensions

import android.app.Activity
import androidx.fragment.app.Fragment
import app.appbar.BaseViewController
import java.util.WeakHashMap

/** The app bar controller each activity hosts; weak keys, so a finished activity is not held. */
private val appBarControllers = WeakHashMap<Activity, BaseViewController>()

/** Sets the app bar controller of this activity for its fragments; null releases it. */
fun Activity.setAppBarController(controller: BaseViewController?) {
    if (controller == null) appBarControllers.remove(this) else appBarControllers[this] = controller
}

/** The app bar controller of the host activity; throws when the host has none set. */
fun Fragment.requireApp(): BaseViewController =
    checkNotNull(appBarControllers[requireActivity()]) { "Host activity has no app bar controller" }
