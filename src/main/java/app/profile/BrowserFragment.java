/*
 * Shows a web page in a WebView inside a fragment with an optional top bar holding a title, a host
 * line, a progress bar and a popup menu. The starting URL and display flags come from the fragment
 * arguments, which newInstance copies from an Intent's extras. onCreateView reads the flags,
 * onViewCreated finds the views, configures the WebView and loads the URL or restores saved state,
 * and the WebView callbacks then keep the title, host, progress and abuse menu item in step with
 * each page. The back button, the page script method takeMeBack and a reported abuse link all
 * close the browser by posting BrowserCloseEvent on the event bus.
 */
package app.profile;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ShareCompat;

import app.resources.LayoutIds;
import app.resources.MenuRes;
import app.resources.ResourceIds;
import app.resources.StringRes;

import app.values.LabelHolder;
import browserevents.BrowserCloseEvent;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import logging.Logger2;

import pl.fenrira.core.App;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.utils.AppHelpers;
import pl.fenrira.core.utils.ApiClient2;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.EmptyCallback;

public class BrowserFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	private WebView webView;
	private TextView titleView;
	private TextView hostView;
	private ProgressBar progressBar;
	/**
	 * Set only on first creation, from the "url" argument; later navigation inside the page does
	 * not update it.
	 */
	private String currentUrl;
	/**
	 * Stays null when the top bar or the more button is hidden, so every use of it checks for null
	 * first.
	 */
	private PopupMenu moreMenu;

	/**
	 * These display options are read from the arguments in onCreateView, which runs before
	 * onViewCreated applies them.
	 */
	private String customTitle;
	private String customSubTitle;
	private boolean noTitleBar;
	private boolean noMore;
	private boolean noSubTitle;
	private boolean noProgress;

	/**
	 * Installs the page, progress and download callbacks and enables JavaScript and DOM storage;
	 * onViewCreated calls it before any URL is loaded or state restored.
	 */
	public void configureWebView(WebView webView) {
		webView.getSettings().setUserAgentString(App.getAppName());
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		Session.setAutoLoginCookie(webView);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A custom title set in onViewCreated is left in place; otherwise the page's own
				// title replaces the one cleared in onPageStarted.
				if (customTitle == null)
					titleView.setText(view.getTitle());

				// Hidden here even with no_progress, which only prevents it from being shown.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!noProgress) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.VISIBLE);
				}
				if (customTitle == null)
					titleView.setText(null);

				// With a custom subtitle the host line is left alone and the abuse item's
				// visibility is not updated.
				if (customSubTitle == null) {
					String host = null;
					try {
						URL parsedUrl = new URL(url);
						host = parsedUrl.getHost();

						// For a host containing "community.example", a leading "android." part is
						// dropped for display, so "android.community.example" shows as
						// "community.example".
						if (host.toLowerCase().contains("community.example"))
							host = host.replace("android.", "");
					} catch (MalformedURLException ex) {
					}
					// A URL that URL cannot parse leaves host null, which clears the host line.
					hostView.setText(host);

					// Abuse reporting is offered only for external pages
					if (moreMenu != null)
						moreMenu.getMenu().findItem(ResourceIds.menu_abuse)
								.setVisible((host == null || !host.contains("community.example")) && !url.isEmpty());
				}
			}
		});


		webView.setHorizontalScrollBarEnabled(false); // Disable native android horizontal scroll bar
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setBuiltInZoomControls(true);

		// Pages can call JSInterface.takeMeBack() from script to close the browser.
		webView.addJavascriptInterface(new BrowserJsInterface(), "JSInterface");

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// With no_progress the bar stays hidden; otherwise reaching 100 hides it and
				// smaller values only move it.
				if (noProgress)
					return;
				if (newProgress == 100)
					progressBar.setVisibility(View.GONE);
				else
					progressBar.setProgress(newProgress);
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				try {
					// Downloads are handed to another app through a view intent; with no app to
					// take it, the error is logged and a toast shown.
					startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
				} catch (ActivityNotFoundException ex) {
					Logger2.logException(ex);
					Toast.makeText(getContext(), StringRes.error_unknown_problem, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public boolean isBackBlocked() {
		// Returns false after stepping back in the page history and true when there is no history
		// or no WebView.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();

			return false;
		}

		return true;
	}

	private class BrowserJsInterface{
		@JavascriptInterface
		public void takeMeBack(){
			EventBus2.getInstance().post(new BrowserCloseEvent());
		}
	}

	/**
	 * Keys read from the extras are url, custom_title, custom_sub_title, no_title_bar, no_more,
	 * no_sub_title, no_progress and check_url.
	 */
	public static BrowserFragment newInstance(Intent intent) {
		BrowserFragment fragment = new BrowserFragment();
		fragment.setArguments(intent.getExtras());
		return fragment;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceIds.topBarBackBtn)
			EventBus2.getInstance().post(new BrowserCloseEvent());
		else if (view.getId() == ResourceIds.topBarMoreBtn) {
			if (moreMenu != null)
				moreMenu.show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) {
			customTitle = getArguments().getString("custom_title", null);
			customSubTitle = getArguments().getString("custom_sub_title", null);
			noTitleBar = getArguments().getBoolean("no_title_bar", false);
			noMore = getArguments().getBoolean("no_more", false);
			noSubTitle = getArguments().getBoolean("no_sub_title", false);
			noProgress = getArguments().getBoolean("no_progress", false);
		}

		return inflater.inflate(LayoutIds.fragment_browser, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Loading a blank page before destroy stops the current page; nulling the field makes
			// the null checks in other methods skip the dead WebView.
			webView.loadUrl("about:blank");
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();

		// Menu actions use the "url" argument, not the page currently shown; with no such argument
		// nothing happens.
		if (getArguments() == null || getArguments().getString("url", null) == null)
			return false;

		Uri uri = Uri.parse(getArguments().getString("url"));
		if (id == ResourceIds.menu_inchrome) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);

		} else if (id == ResourceIds.menu_share) {
			ShareCompat.IntentBuilder.from(getActivity()).setType("text/plain").setChooserTitle(StringRes.browser_share).setText(uri.toString()).startChooser();

		} else if (id == ResourceIds.menu_copylink) {
			if (getContext() != null) {
				ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager != null) {
					clipboardManager.setPrimaryClip(ClipData.newRawUri("Community.example", uri));
					Toast.makeText(getContext(), StringRes.browser_link_saved, Toast.LENGTH_LONG).show();
				}
			}
		} else if (id == ResourceIds.menu_abuse) {
			if (uri != null && !uri.toString().isEmpty()) {
				Logger2.log("abuse: %s", uri.toString());
				// The report is sent asynchronously and its response ignored; the toast appears
				// only if the fragment is still alive, and the browser closes either way.
				ApiClient2.getInstance().getApi().reportSpamLink(uri.toString()).enqueue(new EmptyCallback());
				if (AppHelpers.isFragmentAlive(this))
					Toast.makeText(getActivity(), StringRes.browser_spam_link_reported, Toast.LENGTH_LONG).show();
				EventBus2.getInstance().post(new BrowserCloseEvent());
			}
		}
		// Returns false for every item, including ones it handled.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (webView != null)
			webView.saveState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// When the view is recreated, the previous WebView is destroyed before the new one
		// replaces it.
		if (this.webView != null)
			this.webView.destroy();
		this.webView = view.findViewById(ResourceIds.webview);
		this.titleView = view.findViewById(ResourceIds.title);
		this.hostView = view.findViewById(ResourceIds.host);
		this.progressBar = view.findViewById(ResourceIds.progressbar);

		configureWebView(webView);

		// A fresh start loads the argument URL through the same handler that receives bus events;
		// otherwise the WebView restores the history saved by onSaveInstanceState.
		if (savedInstanceState == null && getArguments() != null) {
			currentUrl = getArguments().getString("url", null);
			onWebViewLoadUrl(new LabelHolder(currentUrl));
		} else
			webView.restoreState(savedInstanceState);

		// Returning early leaves moreMenu null and skips the custom title, subtitle and progress
		// settings below.
		if (noTitleBar) {
			view.findViewById(ResourceIds.toolbar).setVisibility(View.GONE);
			return;
		}

		view.findViewById(ResourceIds.topBarBackBtn).setOnClickListener(this);

		if (noMore)
			view.findViewById(ResourceIds.topBarMoreBtn).setVisibility(View.GONE);
		else {
			view.findViewById(ResourceIds.topBarMoreBtn).setOnClickListener(this);
			moreMenu = new PopupMenu(view.getContext(), view.findViewById(ResourceIds.topBarMoreBtn));
			moreMenu.inflate(MenuRes.browser_menu);
			moreMenu.setOnMenuItemClickListener(this);
		}

		if (customTitle != null)
			titleView.setText(customTitle);

		if (noSubTitle)
			hostView.setVisibility(View.GONE);
		else if (customSubTitle != null)
			hostView.setText(customSubTitle);

		if (noProgress)
			progressBar.setVisibility(View.GONE);
	}

	@com.squareup.otto.Subscribe
	public void onWebViewLoadUrl(LabelHolder event) {
		if (this.webView != null) {
			String prepareUrl = event.getLabel();
			if (getArguments().getBoolean("check_url", false)) {
				try {
					prepareUrl = String.format("https://android.community.example/link.php?u=%s", URLEncoder.encode(prepareUrl, "UTF-8"));
				} catch (UnsupportedEncodingException ignore) {
				}
			}
			this.webView.loadUrl(prepareUrl);
		}
	}
}
