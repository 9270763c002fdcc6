package pl.fenrira.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;


import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import logging.Logger2;

/**
 * This is what the Javascript is able to "see" of the Java-Class
 */
public class RenlabexWebAppInterface {
    private Context context;
    private WebView webView;

    public RenlabexWebAppInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * return the device width
     * @return integer
     */
    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public WebView getWebView() { return webView; }

    public String updateSid(Context context, String sid) {
        if (context == null) context = getContext();

        User user = Session.getCurrentUser(context);
        Logger2.debug("old sid: %s", "[redacted]");
        Session.setNewSid(context, sid);

        // load user again with new sid and create JSON string
        user = Session.getCurrentUser(context);
        Logger2.info("new sid: %s", "[redacted]");
        return user.toJsonString();
    }

    public Context getContext() { return context; }

    /**
     * returns the device screen width in pixels
     * @return integer
     */
    @JavascriptInterface
    public int getDeviceWidth()
    {
        return getScreenWidth(context);
    }

    /**
     * returns current Filter as JSON string
     */
    @JavascriptInterface
    public String getFilters()
    {
        return Session.getCurrentFilter(context).toJsonString();
    }

    /**
     * returns the current Userdata as JSON string
     */
    @JavascriptInterface
    public String getUser()
    {
        return Session.getCurrentUser(context).toJsonString();
    }

    /**
     * reloads the current site
     */
    @JavascriptInterface
    public void reloadCurrentSite()
    {
        try {
            if (getWebView() != null) {
                getWebView().loadUrl("javascript:window.location.reload( true )");
            }
        } catch (NullPointerException ignored) {}
    }

    /**
     * Scrolls the Webview to the given position
     */
    @JavascriptInterface
    public void scrollTo(final int x, final int y)
    {
        try {
            if (getWebView() != null) {
                getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getWebView().scrollTo(x, y);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                });
            }
        } catch (NullPointerException ignored) {}
    }

    @JavascriptInterface
    public String setNewSid(String sid)
    {
        return updateSid(getContext(), sid);
    }

}
