/*
 * Forwards WebView callbacks to several WebViewClient instances passed at construction, calling
 * them in argument order. Page start and finish events reach every client, while the override
 * decisions return true as soon as one client claims the event.
 */
package pl.fenrira.core.utils.interfaces

import android.graphics.Bitmap
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class CompositeWebViewClient(private vararg val clients: WebViewClient) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        clients.forEach { it.onPageFinished(view, url) }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        clients.forEach { it.onPageStarted(view, url, favicon) }
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Every client sees the request; only the first client's response is used
        return clients.map { it.shouldInterceptRequest(view, request) }.firstOrNull()
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent): Boolean {
        // any stops at the first client that returns true, so later clients are not asked; with no
        // clients the result is false.
        return clients.any { it.shouldOverrideKeyEvent(view, event) }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        return clients.any { it.shouldOverrideUrlLoading(view, request) }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return clients.any { it.shouldOverrideUrlLoading(view, url) }
    }
}
