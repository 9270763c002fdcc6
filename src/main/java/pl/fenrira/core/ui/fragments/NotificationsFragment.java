/*
 * Shows notifications from a local HTML page in a WebView prepared by WebViewFactory. When the
 * stored notification counter is above zero, creating the fragment resets it to zero and announces
 * the change with an UPDATE_COUNTERS broadcast. The WebView is detached from its parent and
 * destroyed when the view goes away.
 */
package pl.fenrira.core.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import pl.fenrira.core.AppResources.IdRes;
import pl.fenrira.core.AppResources.LayoutRes;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.WebViewFactory;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class NotificationsFragment extends BaseFragment {

	private WebView webView;

	public NotificationsFragment() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.notifications_fragment, container, false);
		webView = (WebView) view.findViewById(IdRes.notificationsWebview);
		// The field takes whatever WebViewFactory.setUp returns, which then loads the bundled
		// asset page.
		webView = WebViewFactory.setUp(webView, getActivity().getApplicationContext());
		webView.loadUrl("file:///android_asset/www/notifications.html");
		Analytics.trackScreen(getActivity(), "/powiadomienia");
		return view;
	}

	@Override
	public void onLayoutRefresh() {
		super.onLayoutRefresh();
		if (webView != null) {
			webView.requestLayout();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Counters counters = Session.getCurrentCounters(getActivity().getApplicationContext());
		// Writes and broadcasts only when the count is above zero, so opening the screen with no
		// unread notifications sends nothing.
		if (counters.notifications > 0) {
			counters.notifications = 0;
			Session.setCurrentCounters(counters, getActivity().getApplicationContext());
			Intent intent = new Intent();
			intent.setAction("pl.renlabex.app.UPDATE_COUNTERS");
			getActivity().getApplicationContext().sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroyView() {
		// The WebView is removed from its parent before destroy, and this runs before
		// super.onDestroyView.
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroyView();
	}
}
