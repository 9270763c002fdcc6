/*
 * Hosts a JavaScript-enabled WebView that plays a YouTube embed in a full-size iframe, and serves
 * as the ChatSessionManager whose connect loads a stream id as the video key. A fresh
 * PlayerWebViewClient is installed on every attach; creating it reports onWebClientReady, and page
 * start and finish are forwarded to the callback. When a page finishes, the WebView receives a
 * synthetic tap at its centre, the only touch input it reacts to, since real touches are refused.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import player.PlayerOptions
import kotlin.random.Random

class YoutubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), pl.fenrira.core.chat.ChatSessionManager {

    /**
     * Receives player status events, e.g. when the player is ready.
     */
    interface YoutubePlayerCallback {
        /**
         * Called when a PlayerWebViewClient is created on attach, or at once when a callback is
         * set on an attached view.
         */
        fun onWebClientReady(view: YoutubePlayerView)
        fun onPageLoaded(view: YoutubePlayerView)
        fun onPageStarted2(view: YoutubePlayerView)
    }

    companion object HtmlBuilder {
        private fun buildHtml(videoKey: String, options: PlayerOptions?): String {
            return """<!DOCTYPE html>
<html lang="en">
    <head>
        <meta charset="utf-8">
        <style>
            iframe   { border: 0; position:fixed; width:100%; height:100%; bgcolor="#000000"; }
            body     { margin: 0; bgcolor="#000000"; }
        </style>        
    </head>
    <body>
        <iframe id='yt-frame' src="%1" frameborder="0" allow='autoplay' allowfullscreen></iframe>
    </body>
</html>""".replace(
                // The key is encoded so it cannot break out of the src attribute
                "%1", "https://www.youtube.com/embed/${Uri.encode(videoKey)}?"
            )
        }
    }

    /**
     * WebViewClient to react to lifetime events.
     */
    private inner class PlayerWebViewClient : WebViewClient() {

        /**
         * Reports readiness as soon as the client exists, which happens in onAttachedToWindow.
         */
        init {
            youtubePlayerCallback?.onWebClientReady(view@ this@YoutubePlayerView)
        }

        /**
         * Taps the page centre before telling the callback the page loaded.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            (view as WebViewImpl).simulateTap()
            youtubePlayerCallback?.onPageLoaded(this@YoutubePlayerView)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            youtubePlayerCallback?.onPageStarted2(this@YoutubePlayerView)
        }

        /**
         * Avoids going to external browsers when user clicks on youtube logo.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ) = false
    }

    private class WebViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) :
        WebView(
            context, attrs, defStyleAttr
        ) {

        /**
         * True only for the span of simulateTap, letting touch handling pass through to WebView.
         */
        private var dispatching = false

        init {
            settings.apply {
                javaScriptEnabled = true
                mediaPlaybackRequiresUserGesture = false
            }
        }

        /**
         * Sends a down and an up at the same point; by default the centre, e.g. (540, 304) for a
         * 1080x608 view.
         */
        fun simulateTap(
            simulatedX: Float = measuredWidth / 2f,
            simulatedY: Float = measuredHeight / 2f
        ) {
            val timeDown = SystemClock.uptimeMillis()
            // Both events share this time, 0 to 99 ms after the down time.
            val eventTime = SystemClock.uptimeMillis() + Random.nextInt(100)
            val eventDown = MotionEvent.obtain(
                timeDown, eventTime, MotionEvent.ACTION_DOWN, simulatedX, simulatedY, 0
            )
            val eventUp = MotionEvent.obtain(
                timeDown, eventTime, MotionEvent.ACTION_UP, simulatedX, simulatedY, 0
            )
            dispatching = true
            dispatchTouchEvent(eventDown)
            dispatchTouchEvent(eventUp)
            dispatching = false
        }

        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            return dispatching && super.onInterceptTouchEvent(ev)
        }

        /**
         * Outside simulateTap this returns false without calling WebView, so user touches are not
         * handled.
         */
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            return dispatching && super.onTouchEvent(event)
        }
    }

    private val webView = WebViewImpl(context).apply {
        // Added with attachViewToParent, which places the view without the requestLayout and
        // layout animation that addView triggers; it fills the parent.
        this@YoutubePlayerView.attachViewToParent(this, 0, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
    /**
     * Set this property to get notified about player state changes.
     */
    var youtubePlayerCallback: YoutubePlayerCallback? = null
        set(value) {
            // The client's init has already fired by the time the view is attached, so a callback
            // set later is notified here, before it is stored.
            if (value != null && ViewCompat.isAttachedToWindow(this)) {
                value.onWebClientReady(this)
            }
            field = value
        }

    /**
     * A null base URL makes WebView use about:blank as the page's base.
     */
    fun loadVideo(videoKey: String, options: PlayerOptions?) {
        webView.loadDataWithBaseURL(null, buildHtml(videoKey, options), "text/html", "utf-8", null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Each attach replaces the client, so readiness is reported again after every
        // reattachment.
        webView.webViewClient = PlayerWebViewClient()
    }

    /** Plays the YouTube stream of the given id (the cams room's YouTube provider). */
    override fun connect(streamId: String, options: pl.fenrira.core.chat.ChatSessionManager.ChatSessionOptions) =
        loadVideo(streamId, null)
}
