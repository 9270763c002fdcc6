/*
 * Hands links to PDF files to an external viewer; every other URL gets default WebView handling.
 */
package accountui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** A web-view client that opens PDF files in a new activity */
object PdfOpeningWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // The match is case-sensitive and uses only the last path segment, so "a.PDF" or a PDF
        // named only in the query is not matched.
        if (request.url.lastPathSegment?.endsWith(".pdf") == true) {
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
                // Returning true tells the WebView the navigation was handled, so it does not load
                // the URL itself.
                return true
            } catch (exception: ActivityNotFoundException) {
                exception.printStackTrace()
            }
        }
        // This is also reached when no activity can open the PDF, so the WebView then handles the
        // URL normally.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
