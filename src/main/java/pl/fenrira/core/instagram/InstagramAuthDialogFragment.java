/*
 * Shows a full-screen dialog whose WebView loads a sign-in page and reports the outcome to a
 * callback. The Builder fills in the URL, config and listener on one fresh instance, and
 * onViewCreated then clears cookies and loads the page. AuthWebViewClient ends the flow when a URL
 * starts with the config's redirect URL, or when a load error arrives; both paths set finished
 * before dismissing. onDismiss therefore reports a failure with a null message only when the
 * dialog closes some other way. Links to hosts outside the allowed pair are handed to another app
 * through ACTION_VIEW.
 */
package pl.fenrira.core.instagram;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.Locale;

import pl.fenrira.core.AppResources;

public final class InstagramAuthDialogFragment extends DialogFragment {

    public static final String TAG = "InstagramAuthDialogFragment";

    private static final String INSTAGRAM_HOSTS[] = {"instagram.com", "api.instagram.com"};

    private String authUrl;
    private WebView webView;
    private InstagramAuth.AuthCallback listener;
    private InstagramAuthConfig config;
    /**
     * Set to true once the web client has reported success or failure; onDismiss reads it so the
     * listener is not told twice.
     */
    private boolean finished;

    private static InstagramAuthDialogFragment newInstance() {
        return new InstagramAuthDialogFragment();
    }

    /**
     * Fields are set through private setters; the built fragment keeps them only as long as this
     * instance lives, not across recreation, so a recreated one closes (onViewCreated).
     */
    public static class Builder {

        /**
         * Created once per Builder; build returns this same object each time it is called.
         */
        private InstagramAuthDialogFragment instance;

        public Builder() {
            instance = InstagramAuthDialogFragment.newInstance();
        }

        public Builder withAuthUrl(String authUrl) {
            instance.setAuthUrl(authUrl);
            return this;
        }

        public Builder withConfig(InstagramAuthConfig config) {
            instance.setConfig(config);
            return this;
        }

        public Builder withListener(InstagramAuth.AuthCallback authCallback) {
            instance.setListener(authCallback);
            return this;
        }

        public InstagramAuthDialogFragment build() {
            return instance;
        }
    }

    public InstagramAuthDialogFragment() {
        super();
    }

    private void setListener(InstagramAuth.AuthCallback listener) {
        this.listener = listener;
    }

    private void setConfig(InstagramAuthConfig config) {
        this.config = config;
    }

    private void setAuthUrl(final String authUrl) {
        this.authUrl = authUrl;
    }

    @Override
   	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

   		return inflater.inflate(AppResources.layout.instagramauth_dialog, container, false);
   	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = view.findViewById(AppResources.id.webview_instagram);
        // A dialog the system recreates has lost the Builder's fields, the listener too, so it
        // closes instead of staying blank; its host shows the sign-in anew.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        loadAuthPage();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.style.BackgroundMenuDialogTheme);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadAuthPage() {
        // If the builder left any of these unset, or the fragment is no longer attached to an
        // activity, nothing loads and the dialog stays blank.
        if (authUrl == null || authUrl.isEmpty() || config == null || getActivity() == null) {
            return;
        }

        // Cookies are cleared first, so the page starts without any earlier login session kept in
        // the WebView's cookie store.
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies exists from API 21; older devices use the removeAllCookie call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        // Flushes the cookie removal to storage on older platforms before the page load starts.
        CookieSyncManager.createInstance(getContext()).sync();

        // JavaScript is needed for the page's own scripts and for the javascript: URL that
        // injectHideStyle loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AuthWebViewClient());
        webView.loadUrl(authUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is done in onStart because the dialog's window exists by then; MATCH_PARENT both
        // ways makes it fill the screen.
        if (getDialog() != null) getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Destroying the WebView releases its resources when the view goes away; the field is
            // nulled so no later call reaches a destroyed view.
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Reached when the user closes the dialog before the redirect or any error; the failure
        // carries a null message.
        if (!finished) {
            if (listener != null) listener.onFailure(dialog, null);
        }
    }

    private void injectHideStyle(WebView view) {
        if (view != null) {
            // Loading a javascript: URL runs the script in the current page, adding a style
            // element that hides elements matching the listed CSS classes.
            view.loadUrl("javascript:(function() {" +
                    "\tvar style = document.createElement('style');\n" +
                    "\tstyle.setAttribute('type', 'text/css');\n" +
                    "\tstyle.innerHTML = '.EPjEi > .-Qhn2._1OSdk, .K-1uj.VILGp, .MFkQJ.ABLKx.VhasA._1-msl, .lOPC8.DPEif { display: none !important; }';\n" +
                    "\tdocument.body.appendChild(style);\n" +
                    "}) ()");
        }
    }

    public final class AuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The redirect check runs before the host check, so a redirect URL is never opened in
            // another app.
            if (url.startsWith(config.getRedirectUrl())) {
                // The token is taken as the text after the first '='; a redirect with an error
                // parameter or no '=' is reported as a failure, and one with a second '=' cuts
                // the token at it.
                String error = Uri.parse(url).getQueryParameter("error");
                // For "R?code=abc" the split gives ["R?code", "abc"], and the token is "abc"; for
                // "R?code=abc&x=1" it is "abc&x".
                String parts[] = url.split("=");
                finished = true;
                if (listener != null) {
                    if (error != null || parts.length < 2) {
                        // With no error parameter but no '=' either, the message reads
                        // "InstagramAuthDialogFragment={null}".
                        listener.onFailure(null, String.format(Locale.US, "%s={%s}", TAG, error));
                    } else {
                        listener.onSuccess(null, parts[1]);
                    }
                    dismiss();
                }
                // Returning true stops the WebView from loading the redirect address itself.
                return true;
            }

            final String rawHost = Uri.parse(url).getHost();
            // A URL without a host gives "", which is not in the list, so it is opened externally.
            final String host = rawHost == null ? "" : rawHost.replace("www.", "");
            if (!Arrays.asList(INSTAGRAM_HOSTS).contains(host)) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // Return false means the WebView handle the url
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The style is injected both at start and at finish of matching pages; the match is
            // only by substrings anywhere in the URL.
            if (url.contains("instagram.com") && url.contains("auth") && url.contains("response_type")) {
                injectHideStyle(view);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (url.contains("instagram.com") && url.contains("auth") && url.contains("response_type")) {
                injectHideStyle(view);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any error reported here ends the flow as a failure; finished is set first so the
            // dismiss that follows does not add a second failure in onDismiss.
            finished = true;
            if (listener != null) {
                listener.onFailure(null, String.format(Locale.US, "%s={%d,%s,%s}", TAG, errorCode, description, failingUrl));
            }
            dismiss();
        }
    }
}
