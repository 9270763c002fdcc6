/*
 * Shows the subscription page in the base web view screen and drops the root's top padding once
 * the binding is ready. The base setup gets a client from createWebViewClient in place of the
 * passed one, and the auto-login cookie is set on the WebView it returns.
 */
package pl.fenrira.core.feature.payment.presentation

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.updatePadding
import accountui.createWebViewClient
import androidx.databinding.ViewDataBinding
import app.databinding.WebViewBaseBinding
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.dialogs.WebViewFragment

class SubscriptionFragment : WebViewFragment() {

    override val webUrl get() = "https://android.social.example//klubgwiazd/subskrypcja"

    override fun onBindingCreated(
        binding: ViewDataBinding,
        inState: Bundle?,
    ) {
        // Runs first, so the zero top padding below is applied after the base class's own binding
        // setup.
        super.onBindingCreated(binding, inState)
        // Clear the top padding of the root view
        binding.root.updatePadding(top = 0)
    }

    override fun setupWebView(
        inState: Bundle?,
        client: WebViewClient?,
    ): WebView {
        // The client argument is ignored in favour of createWebViewClient().
        return super.setupWebView(inState, createWebViewClient()).also {
            Session.setAutoLoginCookie(it)
        }
    }

}
