/*
 * Registers named message handlers on ScreenActions. "back" dismisses, dispatches a back press and
 * passes an optional route string to the caller. "profile" turns a userLogin entry into an app
 * deep link.
 */
package pl.fenrira.core.ui

import android.net.Uri
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher

fun ScreenActions.registerBackRoute(backPressedDispatcher: BackPressedDispatcher, onBack: ((String?) -> Unit)? = null) {
    showMessage("back") {
        onDismiss()
        backPressedDispatcher.dispatchOnBackPressed()
        onBack?.invoke(it?.get("route") as? String)
    }
}

fun ScreenActions.registerProfileRoute(deepLinkHandler: (Uri) -> Unit) {
    showMessage("profile") {
        // A missing payload or a non-String login ends the handler without navigating.
        if (it == null) return@showMessage
        val login = it["userLogin"] as? String ?: return@showMessage
        deepLinkHandler(Uri.parse("app://portal.example/profil/$login"))
    }
}
