/*
 * Shows one web page inside a WebView, with an optional toolbar that holds the page title, the
 * host, a progress bar and an overflow menu. Intent extras passed to newInstance become the
 * fragment arguments. onCreateView reads the display flags from them, and onViewCreated loads the
 * "url" argument or restores saved WebView state. The WebViewClient and WebChromeClient update the
 * toolbar as pages load. The menu, the back button, the page's JavaScript bridge and
 * CloseRequestEvent posts on EventBus2 connect the page to the rest of the app.
 */
package pl.fenrira.core.ui.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import log.core.Logger;
import pl.fenrira.core.App;
import pl.fenrira.core.AppResources.IdRes;
import pl.fenrira.core.AppResources.LayoutRes;
import pl.fenrira.core.AppResources.MenuRes;
import pl.fenrira.core.AppResources.StringRes;
import pl.fenrira.core.events.CloseRequestEvent;
import pl.fenrira.core.events.LoadUrlEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.utils.ApiClient;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.ReportCallback;

public class BrowserFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Set in onViewCreated and nulled in onDestroy, so methods that run outside that window check
     * it for null.
     */
    private WebView webView;

    /**
     * Holds the initial "url" argument only; later navigation inside the page does not update it.
     */
    private String url;
    /**
     * When non-null it replaces the page title, and page loads no longer change titleView.
     */
    private String customTitle;
    /**
     * When non-null it replaces the host line, and onPageStarted skips both the host update and
     * the abuse-menu update.
     */
    private String customSubTitle;
    private boolean noTitleBar;
    private boolean noMoreMenu;
    private boolean noSubTitle;
    private boolean noProgress;

    /**
     * Stays null when the toolbar or the more button is hidden, so onClick and onPageStarted check
     * it before use.
     */
    private PopupMenu menu;

    private TextView titleView;
    private TextView hostView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // The flags keep their false/null defaults when no arguments were given.
        if (getArguments() != null) {
            customTitle = getArguments().getString("custom_title", null);
            customSubTitle = getArguments().getString("custom_sub_title", null);
            noTitleBar = getArguments().getBoolean("no_title_bar", false);
            noMoreMenu = getArguments().getBoolean("no_more", false);
            noSubTitle = getArguments().getBoolean("no_sub_title", false);
            noProgress = getArguments().getBoolean("no_progress", false);
        }

        view = inflater.inflate(LayoutRes.fragment_browser, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Destroys a WebView left from an earlier view before the field is pointed at the new
        // layout's instance.
        if (webView != null)
            webView.destroy();
        webView = (WebView) view.findViewById(IdRes.webview);
        titleView = (TextView) view.findViewById(IdRes.title);
        hostView = (TextView) view.findViewById(IdRes.host);
        progressBar = (ProgressBar) view.findViewById(IdRes.progressbar);

        // The WebView is set up before the first load so the clients, settings and JS bridge apply
        // to that page too.
        setUpWebView(webView);

        // A fresh start loads the url argument through the same path as LoadUrlEvent, so the
        // check_url wrapping also applies to it; otherwise the back/forward history saved in
        // onSaveInstanceState is restored.
        if (savedInstanceState == null && getArguments() != null) {
            url = getArguments().getString("url", null);
            onWebViewLoadUrl(new LoadUrlEvent(url));
        } else {
            webView.restoreState(savedInstanceState);
        }

        // With no_title_bar, none of the toolbar listeners or the menu are created, so the other
        // toolbar flags have no effect.
        if (noTitleBar) {
            view.findViewById(IdRes.toolbar).setVisibility(View.GONE);
        } else {
            view.findViewById(IdRes.topBarBackBtn).setOnClickListener(this);
            if (noMoreMenu) {
                view.findViewById(IdRes.topBarMoreBtn).setVisibility(View.GONE);
            } else {
                view.findViewById(IdRes.topBarMoreBtn).setOnClickListener(this);
                menu = new PopupMenu(view.getContext(), view.findViewById(IdRes.topBarMoreBtn));
                menu.inflate(MenuRes.browser_menu);
                menu.setOnMenuItemClickListener(this);
            }
            if (customTitle != null) {
                titleView.setText(customTitle);
            }

            if (noSubTitle) {
                hostView.setVisibility(View.GONE);
            } else {
                if (customSubTitle != null) {
                    hostView.setText(customSubTitle);
                }
            }

            if (noProgress) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the intent's extras, such as url, custom_title, no_more or check_url, into the
     * fragment arguments that onCreateView and onViewCreated read.
     */
    public static BrowserFragment newInstance(Intent intent) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Stores the WebView history in the same bundle that onViewCreated later passes to
            // restoreState.
            webView.saveState(outState);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setUpWebView(WebView webView) {
        // Runs before any loadUrl call, because onViewCreated calls this method before loading the
        // first page.
        Session.setAutoLoginCookie(App.getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page resets the bar to 0 and shows it again, because onProgressChanged
                // and onPageFinished hide it after the previous page.
                if (!noProgress) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                }

                // The title is cleared at the start of a load and filled from the page title in
                // onPageFinished.
                if (customTitle == null) {
                    titleView.setText(null);
                }

                if (customSubTitle == null) {
                    String title = null;
                    try {
                        // Only the host part of the URL is shown; a URL that cannot be parsed
                        // leaves title null and clears the host line.
                        title = new URL(url).getHost();

                        if (title.toLowerCase().contains("portal.example")) {
                            // For the portal's own hosts the "android." prefix is removed, so
                            // "android.portal.example" is shown as "portal.example".
                            title = title.replace("android.", "");
                        }
                    } catch (MalformedURLException e) {

                    }
                    hostView.setText(title);

                    if (menu != null) {
                        boolean menuAbuseVisible = title != null && title.contains("portal.example");
                        menuAbuseVisible = !menuAbuseVisible && !url.isEmpty();
                        menu.getMenu().findItem(IdRes.menu_abuse).setVisible(menuAbuseVisible);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (customTitle == null) {
                    titleView.setText(view.getTitle());
                }
                // Hidden even when noProgress is set, where it is already gone.
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        // Page scripts can call takeMeBack through the object exposed under the name
        // "JSInterface".
        webView.addJavascriptInterface(new BrowserJsInterface(), "JSInterface");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (noProgress) {
                    return;
                }

                // At 100 the bar is hidden rather than filled; the next onPageStarted resets it to
                // 0 and shows it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are passed to another app through ACTION_VIEW. If no activity can
                // handle them, the error is logged and the user sees a generic error toast.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch(ActivityNotFoundException ex) {
                    Logger.logException(ex);
                    Toast.makeText(getContext(), StringRes.error_unknown_problem, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Otto subscriber for LoadUrlEvent, which onViewCreated also calls directly for the initial
     * url. It does nothing while no WebView exists, before the view is created or after onDestroy.
     */
    @Subscribe
    public void onWebViewLoadUrl(LoadUrlEvent event) {
        if (webView == null) {
            return;
        }

        String url = event.getUrl();

        if (getArguments().getBoolean("check_url", false)) {
            try {
                url = String.format("https://android.portal.example/link.php?u=%s", URLEncoder.encode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
        }

        webView.loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after stepping back in the page history and true when the WebView has no
        // history to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes.topBarBackBtn) {
            // The toolbar back button closes the whole browser through CloseRequestEvent rather
            // than stepping back in page history.
            EventBus2.getInstance().post(new CloseRequestEvent());
        } else if (viewId == IdRes.topBarMoreBtn) {
            if (menu != null) {
                menu.show();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int viewId = item.getItemId();

        // Every menu action works on the original "url" argument, not the page currently shown,
        // and does nothing when that argument is absent.
        if (getArguments() != null && getArguments().getString("url", null) != null) {
            Uri url = Uri.parse(getArguments().getString("url"));

            if (viewId == IdRes.menu_inchrome) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(url);
                startActivity(intent);
            } else if (viewId == IdRes.menu_share) {
                ShareCompat.IntentBuilder.from(getActivity())
                        .setType("text/plain")
                        .setChooserTitle(StringRes.browser_share)
                        .setText(url.toString())
                        .startChooser();
            } else if (viewId == IdRes.menu_copylink) {
                if (getContext() != null) {
                    ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                    if (cm != null) {
                        ClipData clip = ClipData.newRawUri("Portal.example", url);
                        cm.setPrimaryClip(clip);
                        Toast.makeText(getContext(), StringRes.browser_link_saved, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (viewId == IdRes.menu_abuse) {
                if (url == null || url.toString().isEmpty()) {
                    return false;
                }

                Logger.logMessage("abuse: %s", url.toString());

                // The report is sent asynchronously with ReportCallback. The toast is shown only
                // while the fragment is still active, and then the browser is asked to close.
                ApiClient.getInstance().getService().reportAbuse(
                        url.toString()
                ).enqueue(new ReportCallback());

                if (FragmentUtils.isActive(this)) {
                    Toast.makeText(getActivity(), StringRes.browser_spam_link_reported, Toast.LENGTH_LONG).show();
                }

                EventBus2.getInstance().post(new CloseRequestEvent());
            }
        }
        // Returns false for every item, handled or not.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loads about:blank first so the current page stops before the WebView is destroyed
            // and the field is cleared.
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
    }

    private class BrowserJsInterface {
        /**
         * Runs on a WebView thread when a page script calls it, and only posts a
         * CloseRequestEvent.
         */
        @JavascriptInterface
        public void takeMeBack() {
            EventBus2.getInstance().post(new CloseRequestEvent());
        }
    }
}
