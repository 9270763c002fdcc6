package pl.fenrira.core.extensions

import android.view.View
import android.webkit.WebView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * BottomSheetCallback that expands the dialog again when it starts being dragged while the
 * webview can still scroll up, so the drag doesn't pull the sheet down.
 */
class WebViewBottomSheetCallback(private val webView: WebView, private val dialog: BottomSheetDialog) :
	BottomSheetBehavior.BottomSheetCallback() {

	override fun onStateChanged(bottomSheet: View, newState: Int) {
		// Scroll direction -1 checks upward scrolling; while the page is not at its top, the drag
		// is cancelled by forcing the sheet back to expanded.
		if (newState == BottomSheetBehavior.STATE_DRAGGING && webView.canScrollVertically(-1))
			dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
	}

	/**
	 * No reaction to sliding is needed; only state changes matter.
	 */
	override fun onSlide(bottomSheet: View, slideOffset: Float) {
	}
}
