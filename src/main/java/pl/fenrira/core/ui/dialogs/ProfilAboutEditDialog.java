/*
 * Shows a full-screen dialog whose WebView loads the current user's profile edit page for the kind
 * of data given by the "type" argument. The page's save and cancel flow comes back through a
 * JavaScript interface. The static opening flag is set by showDialog and cleared on any button
 * click, dismiss or cancel, so a second copy is not shown while one is open. Pressing OK calls the
 * page's save function. The page then answers through JSInterface with done, error or cancel, and
 * done posts ProfilDataChangedEvent(true) on EventBus2.
 */
package pl.fenrira.core.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import pl.fenrira.core.App;
import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.profil.ProfilDataChangedEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.ui.helpers.NotifyDialogHelper;
import pl.fenrira.core.utils.EventBus2;
import timber.log.Timber;

/**
 * Dialog do edycji cech profilu w WebView; rodzaj edytowanych danych wybiera argument "type".
 */
public class ProfilAboutEditDialog extends DialogFragment implements View.OnClickListener {

    // guards against showing the dialog twice
    private static boolean opening = false;

    /**
     * Read from the "type" argument in onCreate; it selects which data the page edits and is
     * passed both in the URL and to save().
     */
    private int dialogType;
    private ProgressBar progressBar;
    private WebView webView;
    private String login;

    /**
     * Only builds the fragment and leaves the opening flag alone; showDialog is the path that sets
     * it.
     */
    public static ProfilAboutEditDialog newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ProfilAboutEditDialog dialog = new ProfilAboutEditDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns null while another instance is marked as opening; otherwise it sets the flag before
     * creating the fragment, so a second showDialog call made before the first dialog closes
     * creates nothing.
     */
    private static ProfilAboutEditDialog createIfNotOpening(int type) {
        if (isOpening())
            return null;

        opening = true;
        return newInstance(type);
    }

    public static void showDialog(FragmentManager fm, int type) {
        ProfilAboutEditDialog dialog = createIfNotOpening(type);
        if (dialog != null) {
            dialog.show(fm, "ProfilAboutEditDialog");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogType = getArguments().getInt("type");
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleRes.ProfilMenuDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutRes.profil_about_edit_dialog, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(AppResources.IdRes.editLoader);

        view.findViewById(AppResources.IdRes.btn_profiledit_ok).setOnClickListener(this);
        view.findViewById(AppResources.IdRes.iv_profiledit_ok).setOnClickListener(this);
        view.findViewById(AppResources.IdRes.btn_profiledit_cancel).setOnClickListener(this);
        view.findViewById(AppResources.IdRes.iv_profiledit_back).setOnClickListener(this);

        // Done before loadUrl so the cookie is in place for the page request.
        Session.setAutoLoginCookie(getContext().getApplicationContext());

        final String url = "https://android.community.example/";

        login = Session.getCurrentUser(getContext()).login;
        webView = view.findViewById(AppResources.IdRes.editWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches the inner EditJavaScriptInterface methods under the name JSInterface.
        webView.addJavascriptInterface(new EditJavaScriptInterface(), "JSInterface");
        webView.setWebViewClient(new EditWebViewClient());
        // With login u1 and type 3 the URL is the base URL followed by
        // profil/u1/cechy/edit/api.php?type=3&ver=2.
        webView.loadUrl(String.format("%sprofil/%s/cechy/edit/api.php?type=%s&ver=2", url, login, dialogType));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The helper is paused while the dialog is resumed and resumed again in onStop, so the two
        // calls pair across the visible period.
        NotifyDialogHelper.pause(App.getContext());
    }

    @Override
    public void onStop() {
        super.onStop();

        NotifyDialogHelper.resume(App.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        // SOFT_INPUT_ADJUST_RESIZE makes the keyboard shrink the full-screen window so the WebView
        // form stays reachable.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View view) {
        // Any button clears the flag, including OK, where the dialog stays open until the page
        // calls done or cancel.
        opening = false;

        if (view.getId() == AppResources.IdRes.btn_profiledit_ok || view.getId() == AppResources.IdRes.iv_profiledit_ok) {
            if (webView != null && login != null) {
                Timber.d("ProfilAboutEditDialog -> onClick ");
                // Locale.US keeps %d in ASCII digits whatever the device locale; with login u1 and
                // type 3 this runs javascript:save('u1',3); in the loaded page.
                webView.loadUrl(String.format(java.util.Locale.US, "javascript:save('%s',%d);", login, dialogType));
            }
        } else if (view.getId() == AppResources.IdRes.btn_profiledit_cancel || view.getId() == AppResources.IdRes.iv_profiledit_back) {
            // dismissAllowingStateLoss lets the close happen even after the fragment state has
            // been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss and onCancel both clear the flag, so a dialog closed by back press or outside
        // touch does not block later showDialog calls.
        opening = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        opening = false;
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (webView != null) {
            // Destroyed with the view and nulled, so a later onClick skips the save call.
            webView.destroy();
            webView = null;
        }
    }

    public static boolean isOpening() {
        return opening;
    }

    private class EditWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loader after a page finishes loading; later loads leave it hidden.
            progressBar.setVisibility(View.GONE);
        }
    }

    private class EditJavaScriptInterface {

        /**
         * Zmiany zostaly zapisane
         */
        @JavascriptInterface
        public void done() {
            // Called by the page after saving; the dialog is dismissed first, then listeners are
            // told the profile data changed.
            getDialog().dismiss();
            EventBus2.getInstance().post(new ProfilDataChangedEvent(true));
        }

        /**
         * W trakcie zapisu byl blad
         */
        @JavascriptInterface
        public void error(String msg) {
            Timber.d("EditJavaScriptInterface -> error ");
            // Null or empty messages are only logged and show no toast.
            if (msg != null && !msg.isEmpty()) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void cancel() {
            // A page-side cancel closes the dialog without posting any event.
            getDialog().dismiss();
        }
    }
}
