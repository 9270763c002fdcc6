package pl.fenrira.core.utils

import android.net.Uri
import androidx.navigation.NavController
import pl.fenrira.core.utils.interfaces.DataHolder2

/**
 * Helper class that detects if Uri data can be handled
 */
internal class UriHandler(
    private val controller: NavController
) : DataHolder2 {
    override fun handleUri(uri: Uri): Boolean {
        return try {
            // requireRoot throwing IllegalStateException means there is no root yet, reported as
            // not handled.
            controller.graph.hasDeepLink(uri)
        } catch (_: IllegalStateException) {
            false
        }
    }
}
