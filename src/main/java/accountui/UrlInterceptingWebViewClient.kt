package accountui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** A web-view client that intercepts urls and redirects the user to an external activity
 *
 * @param predicate Redirect to an external activity if this predicate returns `true`.
 */
class UrlInterceptingWebViewClient(
    private val predicate: (String) -> Boolean,
): WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val urlString = request.url.toString()
        // Only urls that match the predicate leave the web view; all others go through the default
        // handling.
        return if (predicate(urlString)) {
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(urlString)
                    // The view's context may not be an activity, so the new task flag is set to
                    // allow starting an activity from it.
                    flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                }, null)
                true
            } catch (e: ActivityNotFoundException) {
                // When no app can handle the url, false lets the web view load it itself.
                false
            }
        } else super.shouldOverrideUrlLoading(view, request)
    }
}
