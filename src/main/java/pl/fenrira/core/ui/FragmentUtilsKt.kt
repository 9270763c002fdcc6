/*
 * Helpers for disappearing messages: one builds a MessageNotifier from a fragment, the other opens
 * the app-wide private preferences file named disappearing_message_info.
 */
package pl.fenrira.core.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import pl.fenrira.core.ui.interfaces.MessageNotifier

fun createFragmentNavigator(fragment: Fragment): MessageNotifier {
    // requireActivity throws if the fragment is not attached, so call this only after attachment.
    return DisappearingMessageNotifier(
        activity = fragment.requireActivity(),
        fragmentManager = fragment.childFragmentManager
    )
}

internal fun Context.getDisappearingMessagePrefs(): SharedPreferences {
    return applicationContext.getSharedPreferences("disappearing_message_info", Context.MODE_PRIVATE)
}
