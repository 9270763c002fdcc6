/*
 * Hosts a WebView that loads the URL given under the "webUrl" argument, or restores its earlier
 * state from the bundle that onSaveInstanceState fills. onViewCreated calls setupWebView, which
 * installs a composite client whose loading part hides the parent LoadingLayout spinner when a
 * page finishes; the spinner is only shown on a fresh start, not after a restore. When the
 * fragment sits inside a BottomSheetDialogFragment, a bottom sheet callback is attached to that
 * dialog and removed when the view is destroyed. onBackPressed steps back through the WebView
 * history before letting anything else handle back.
 */
package pl.fenrira.core.ui.dialogs

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.fenrira.core.App
import app.databinding.WebViewBaseBinding
import pl.fenrira.core.extensions.WebViewBottomSheetCallback
import pl.fenrira.core.extensions.findParent
import pl.fenrira.core.extensions.requireApplicationOf
import pl.fenrira.core.extensions.runWithTransition
import pl.fenrira.core.ui.views.LoadingLayout
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.CompositeWebViewClient
import pl.fenrira.core.utils.interfaces.HandlerFragment
import pl.fenrira.core.utils.interfaces.Toggleable
import app.resources.LayoutIds

open class WebViewFragment
    : HandlerFragment(LayoutIds.fragment_webview),
        Toggleable {
    companion object

    private var webClient: WebViewClient by autoClearedValue()

    private var bottomSheetScrollCallback: BottomSheetBehavior.BottomSheetCallback by autoClearedValue()

    // Subclasses may override this; requireArguments throws when the fragment has no arguments,
    // and a missing key yields null, in which case setupWebView loads nothing.
    protected open val webUrl: String? get() = requireArguments().getString("webUrl")

    override fun bindViewModel(viewModel: ViewModel) {
    }

    // Created lazily straight from the application rather than obtained through a
    // ViewModelProvider.
    override val viewModel: ViewModel by lazy { AndroidViewModel(requireApplicationOf()) }

    // Subclasses can pass mainClient to add their own handling; listOfNotNull drops a null one, so
    // the composite then holds only the loading client, which always comes first in the array.
    protected open fun setupWebView(savedInstanceState: Bundle?, mainClient: WebViewClient? = null): WebView = with((binding as WebViewBaseBinding)) {
        val loadingWebViewClient = LoadingWebViewClient()
        val compositeClient = CompositeWebViewClient(*listOfNotNull(loadingWebViewClient, mainClient).toTypedArray())
        webClient = compositeClient
        webView.webViewClient = compositeClient
        with(webView.settings) {
            javaScriptEnabled = true
            // Replaces the whole user agent string with the app name rather than appending to it.
            userAgentString = App.getAppName()
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        (webView.parent as LoadingLayout).setLoading(savedInstanceState == null)

        // If no BottomSheetDialogFragment parent is found, or its dialog is not a
        // BottomSheetDialog, the failure is swallowed and no callback is added.
        runCatching {
            findParent<BottomSheetDialogFragment>().dialog as BottomSheetDialog
        }.onSuccess { dialog ->
            val callback = WebViewBottomSheetCallback(webView, dialog)
            dialog.behavior.addBottomSheetCallback(callback)
            bottomSheetScrollCallback = callback
            // The callback holds the WebView, so it is removed from the dialog's behavior once the
            // view lifecycle reaches ON_DESTROY.
            viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) dialog.behavior.removeBottomSheetCallback(callback)
            })
        }

        // Without a restorable state the configured URL is loaded instead
        savedInstanceState?.let { webView.restoreState(it) }
                ?: webUrl?.let { webView.loadUrl(it) }

        return@with webView
    }

    // Writes the WebView history into the same bundle that setupWebView later hands to
    // restoreState.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (binding as WebViewBaseBinding).webView.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView(savedInstanceState)
    }

    // Returns true only when the WebView went back a page; any failure, such as the binding being
    // unavailable, yields false.
    override fun onBackPressed() = runCatching {
        val webView = (binding as WebViewBaseBinding).webView
        if (webView.canGoBack()) {
            webView.goBack()
            true
        } else false
    }.getOrDefault(false)

    private inner class LoadingWebViewClient : WebViewClient() {

        // Runs for every finished page; inside a bottom sheet the spinner is hidden within a
        // transition on the dialog, otherwise it is hidden directly.
        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            val loadingLayout = view.parent as LoadingLayout
            runCatching {
                findParent<BottomSheetDialogFragment>().dialog as BottomSheetDialog
            }.onSuccess {
                it.runWithTransition(null) { loadingLayout.setLoading(false) }
            }.onFailure {
                loadingLayout.setLoading(false)
            }
        }
    }
}
