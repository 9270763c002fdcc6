package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import pl.fenrira.core.utils.RunOnce

class Banner2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * The view is created from code, and the WebView is added with attachViewToParent, so it is
     * never inflated.
     */
    private val webView = WebView(context, attrs)
    /**
     * Set at load start and cleared on page finish, so variable updates queue until the page's
     * update function exists.
     */
    private val loading = AtomicBoolean(false)
    /**
     * Keyed by variable id, so only the latest pending value per variable is kept.
     */
    private val pendingVariables = HashMap<String, RunOnce>()

    init {
        minimumHeight = (resources.displayMetrics.density * 100).roundToInt()
        setupWebView()
        attachViewToParent(webView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun setupWebView() {
        with(webView) {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    loading.set(false)
                    // Queued updates run on the next main-thread pass; each calls setVariable
                    // again and, once loading is clear, executes and removes its entry.
                    pendingVariables.forEach { (_, runnable) -> this@Banner2View.post(runnable) }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    loading.set(true)
                }
            }
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.builtInZoomControls = false
            // JavaScript is required for the injected update function and for setVariable.
            settings.javaScriptEnabled = true
        }
    }

    /**
     * Render HTML content in [webView]. This method wraps your HTML with basic html tags like
     * `<html>`, `<head>`, `<body>` tags.
     *
     * This method also registers `update(variableId, newValue)` function in the JavaScript environment.
     * See [setVariable] here to learn more about it.
     */
    fun loadHtml(data: String) {
        // The flag is set before the load starts so setVariable calls made right after this queue
        // instead of running against the old page.
        loading.set(true)
        // The data is inserted into the body without escaping; a null base URL loads the page with
        // no origin.
        webView.loadDataWithBaseURL(null, """
            <html>
              <head>
                <script type='text/javascript'>
                    function update(id, value) {
                        var element = document.getElementById(id);
                        if (element) {
                            element.innerHTML = value;
                        }
                    }
                </script>
                <meta charset='UTF-8' />
              </head>
              <body style='padding: 0; margin: 0;'>
                $data
              </body>
            </html>
            """.trimIndent(), "text/html", "UTF-8", null)
    }

    companion object JavascriptRunner {
        /**
         * Evaluates a JavaScript script within the context of the specified [WebView].
         *
         * @param webView The [WebView] in which the JavaScript script will be evaluated.
         * @param script The JavaScript script to be evaluated.
         */
        private fun executeScript(webView: WebView, script: String) {
            // Running a javascript: URL calls the given function expression once in the current
            // page.
            webView.loadUrl("javascript:($script)()")
        }
    }

    /**
     * Update the value of a JavaScript variable in the [WebView]. The variable must be registered in the JavaScript environment first.
     * Use [loadHtml] to set up a JavaScript environment.
     *
     * If the [Banner2View] is still loading the HTML content,
     * the variable update request will be added to a queue of pending variables.
     * Once the loading process is complete, the [Banner2View] will automatically process the pending variable updates.
     *
     * @param variableId The ID of the variable to update.
     * @param value The new value of the variable.
     */
    fun setVariable(variableId: String, value: Any?) {
        if (loading.get()) {
            // Overwrites any earlier pending value for this id; the RunOnce wrapper keeps a posted
            // update from running more than once.
            pendingVariables[variableId] = RunOnce { setVariable(variableId, value) }
        } else {
            // A direct update replaces any queued one, so an older value can't overwrite it later.
            pendingVariables.remove(variableId)
            // Both arguments are escaped before being placed in single-quoted JavaScript strings;
            // a null value becomes the text "null".
            JavascriptRunner.executeScript(webView, "update('${escapeJs(variableId)}', '${escapeJs(value.toString())}')")
        }
    }

    // Escapes text so that it can be placed inside a single-quoted JavaScript string literal
    private fun escapeJs(text: String): String =
            text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
}
