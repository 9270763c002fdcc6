package pl.fenrira.core.ui

import android.net.Uri
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher
import pl.fenrira.core.utils.interfaces.DataHolder

fun ScreenActions.registerBackRoute(backPressedDispatcher: BackPressedDispatcher, onBack: ((String?) -> Unit)? = null) {
    showMessage("back") {
        // Dismisses before dispatching back, then passes the optional route string, or null, to
        // onBack.
        onDismiss()
        backPressedDispatcher.dispatchOnBackPressed()
        onBack?.invoke(it?.get("route") as? String)
    }
}

fun ScreenActions.registerProfileRoute(deepLinkHandler: DataHolder) {
    showMessage("profile") {
        // Missing data or a login that is not a String is ignored, and no deep link is handled.
        if (it == null) return@showMessage
        val login = it["userLogin"] as? String ?: return@showMessage
        deepLinkHandler.handle(Uri.parse("app://portal.example/profil/$login"))
    }
}
