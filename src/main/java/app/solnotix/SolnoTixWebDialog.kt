/*
 * Shows a bottom sheet dialog holding a WebView, which loads a URL from the arguments with an
 * auto-login cookie and JavaScript enabled. A loading state covers the view until the first page
 * finishes. The page talks back through a bridge named "Android": posted JSON with a known `link`
 * sets the dialog result and dismisses it, and for two of the links it then opens another screen.
 * The back key walks the web history before it cancels the dialog.
 */
package app.solnotix

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialog
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import pl.fenrira.core.R
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.extensions.createMainActivityIntent
import pl.fenrira.core.extensions.runWithBottomSheetTransition
import pl.fenrira.core.models.DialogResult
import pl.fenrira.core.models.Session
import pl.fenrira.core.ui.views.LoadingLayout

class SolnoTixWebDialog : BaseClubDialog() {

    companion object {
        fun create(webUrl: String, outerClickCancels: Boolean? = null) =
            SolnoTixWebDialog().apply {
                // `outerClickCancels` may be null, in which case a null value is stored under
                // "cancelable".
                arguments = bundleOf("webUrl" to webUrl, "cancelable" to outerClickCancels)
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Back navigates inside the web view first; otherwise the dialog is cancelled.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val webView = view?.findViewById<WebView>(R.id.webview)
                    if (webView != null && webView.canGoBack()) {
                        // Both the down and up events are consumed, but only the up event
                        // navigates, so one back press moves back one page.
                        if (event.action == KeyEvent.ACTION_UP)
                            webView.goBack()
                        true
                    } else {
                        // The result is recorded before returning false, which lets the dialog
                        // handle back as a cancel.
                        setDialogResult(DialogResult.CANCELED)
                        false
                    }
                } else
                    false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_club_star_web, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the bridge so the page can no longer call into this dialog after its view is
        // gone.
        view?.findViewById<WebView>(R.id.webview)?.removeJavascriptInterface("Android")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadWebPage()
    }

    private fun loadWebPage() {
        view?.findViewById<WebView>(R.id.webview)?.let { webView ->
            Session.setAutoLoginCookie(webView)
            // The cookie is set before `loadUrl`, so the first request already carries it.
            webView.webViewClient = PageClient()
            webView.settings.javaScriptEnabled = true
            webView.addJavascriptInterface(JsBridge(), "Android")
            (webView.parent as LoadingLayout).setLoading(true)
            // The URL argument is required; `create` always supplies it.
            val webUrl = requireArguments().getString("webUrl")!!
            webView.loadUrl(webUrl)
        }
    }

    private inner class PageClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            val layout = view.parent as LoadingLayout
            // This runs for every finished page, but `isLoading` is true only until the first one,
            // so the loading state is cleared once. If the dialog is not a bottom sheet, it is not
            // cleared here.
            if (layout.isLoading) {
                val dialog = (dialog as? BottomSheetDialog)
                dialog?.runWithBottomSheetTransition(Runnable { layout.setLoading(false) }, null)
            }
        }
    }

    private inner class JsBridge {

        @JavascriptInterface
        fun post(json: String?) {
            if (json == null) {
                Toast.makeText(context, R.string.error_unknown_problem, Toast.LENGTH_LONG).show()
                return
            }
            try {
                // A missing `link` or malformed JSON throws `JSONException`, which is logged;
                // links not listed here are ignored.
                when (JSONObject(json).getString("link")) {
                    "/klubgwiazd" -> {
                        // The result is set before dismissing, so whoever reads it on dismissal
                        // already sees OK.
                        setDialogResult(DialogResult.OK)
                        dismissAllowingStateLoss()
                        openPurchase()
                    }
                    "/alert/close" -> {
                        setDialogResult(DialogResult.CANCELED)
                        dismissAllowingStateLoss()
                    }
                    "/dodaj_fotki" -> {
                        setDialogResult(DialogResult.OK)
                        dismissAllowingStateLoss()
                        openOwnProfile()
                    }
                }
            } catch (e: JSONException) {
                Logger2.logError(e)
            }
        }

    }

    /**
     * Adds an open-profile event for the current user's login, with the favorite flag set, to the
     * main activity intent. Nothing starts if there is no activity or no intent.
     */
    private fun openOwnProfile() {
        activity?.run {
            createMainActivityIntent()?.run {
                putExtra(
                    "pl.fenrira.core.ui.AbstractBaseActivity.EXTRA_OPEN",
                    ProfileOpenEvent.ProfileOpenEventBuilder()
                        .withLogin(Session.getCurrentUser(context).login)
                        .withFavorite(true)
                        .build()
                )
            }
        }?.let {
            startActivity(it)
        }
    }
}
