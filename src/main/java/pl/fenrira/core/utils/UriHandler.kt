package pl.fenrira.core.utils

import account.AccountDeleteState
import android.net.Uri
import pl.fenrira.core.utils.interfaces.DataHolder2

/**
 * Helper class that detects if Uri data can be handled
 */
internal class UriHandler(
    private val controller: AccountDeleteState
) : DataHolder2 {
    override fun handleUri(uri: Uri): Boolean {
        return try {
            // requireRoot throwing IllegalStateException means there is no root yet, reported as
            // not handled.
            controller.requireRoot().handles(uri)
        } catch (_: IllegalStateException) {
            false
        }
    }
}
