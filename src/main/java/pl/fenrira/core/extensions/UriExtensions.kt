/*
 * Opens a Uri, first letting an activity that implements DataHolder2 handle it, and otherwise
 * sending an ACTION_VIEW intent; the result says whether anything took it.
 */
package pl.fenrira.core.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import pl.fenrira.core.utils.interfaces.DataHolder2

fun Activity.openUri(uri: Uri): Boolean {
    var isHandled = false
    if (this is DataHolder2 && handleUri(uri)) {
        return true
    } else {
        isHandled = try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            this.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            // When no app can view the Uri, the error is logged and false is returned.
            e.printStackTrace()
            false
        }
    }
    return isHandled
}

/**
 * Kotlin extension to call from Fragment
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Fragment.openUriFromFragment(uri: Uri): Boolean {
    // A fragment that is not attached to an activity returns false.
    return activity?.openUri(uri) ?: false
}
