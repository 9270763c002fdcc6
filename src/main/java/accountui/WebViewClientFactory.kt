/*
 * Builds a web view client matching links to the store's subscription page, and one combining it
 * with PdfOpeningWebViewClient.
 */
package accountui

import android.webkit.WebViewClient
import pl.fenrira.core.utils.interfaces.combine

fun createUrlFilteringClient(): WebViewClient {
  return UrlInterceptingWebViewClient(
    predicate = { path -> path.contains("play.google.com/store/account/subscriptions") }
  )
}

fun createWebViewClient(): WebViewClient {
  return createUrlFilteringClient().combine(PdfOpeningWebViewClient)
}
