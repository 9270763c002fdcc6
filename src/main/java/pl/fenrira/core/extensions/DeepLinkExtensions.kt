/*
 * Turns navigator routes into intents or URIs through their string form, and opens them as deep
 * links from an activity or fragment, reporting when the URI cannot be opened.
 */
package pl.fenrira.core.extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import app.paging.NavigatorRoute
import pl.fenrira.core.utils.report
import java.net.URISyntaxException

@Throws(URISyntaxException::class)
fun NavigatorRoute.toIntent(): Intent = Intent.parseUri(this.toString(), 0)

fun NavigatorRoute.toUri(): Uri = Uri.parse(this.toString())

fun Activity.handleDeepLink(request: NavigatorRoute): Boolean {
    val uri = Uri.parse(request.toString())
    // A rejected URI gives false, after an exception naming the navigator is reported.
    if (!openUri(uri)) {
        report(IllegalStateException("""
            Couldn't handle navigator: ${request.navigatorName} deepLink.
            """.trimIndent()))
        return false
    }
    return true
}

/**
 * Gives false when the fragment has no activity.
 */
fun Fragment.handleDeepLinkFromFragment(request: NavigatorRoute): Boolean = activity?.handleDeepLink(request) == true
