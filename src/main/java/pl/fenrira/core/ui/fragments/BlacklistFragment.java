/*
 * Shows the portal's blacklist settings page in a WebView with JavaScript on, after setting the
 * auto-login cookie. The WebView client keeps portal pages in place, turns one portal path into an
 * app event and sends other sites to an external app. Page script calls back through an object
 * exposed as "Android": showMenuDialog opens a menu whose items start a ManageBlackListTask or a
 * ReportTask behind a progress dialog. The results arrive as event-bus events while the fragment
 * is resumed. They close the progress dialog and either call page functions and show a toast, or
 * show an error dialog.
 */
package pl.fenrira.core.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.events.SolnoTixOpenEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.events.profil.ManageBlackListFailEvent;
import pl.fenrira.core.events.profil.ManageBlackListSuccessEvent;
import pl.fenrira.core.events.profil.ReportSent;
import pl.fenrira.core.events.profil.ReportTaskFailEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.sync.ManageBlackListTask;
import pl.fenrira.core.sync.ReportTask;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.FragmentUtils;

public class BlacklistFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private ReportTask reportTask;
    private ManageBlackListTask blacklistTask;
    private Dialog dialog;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                AppResources.layout.blacklist_fragment, container,
                false);

        progressBar = (ProgressBar) view.findViewById(
                AppResources.id.progressBar);

        Context ctx = getContext().getApplicationContext();
        // The cookie is set before the first loadUrl or restoreState below.
        Session.setAutoLoginCookie(ctx);
        webView = (WebView) view.findViewById(AppResources.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar.setVisibility(View.VISIBLE);
        // A fresh view loads the start page; after recreation the WebView restores the state that
        // onSaveInstanceState saved into the same bundle.
        if (savedInstanceState == null) {

            webView.loadUrl("https://android.portal.example/ustawienia/czarna_lista");
        } else {
            webView.restoreState(savedInstanceState);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String domain = FragmentUtils.getDomain(url);
                String path = uri.getPath();

                // This exact domain and path is not loaded; instead it posts SolnoTixOpenEvent(11)
                // and consumes the navigation.
                if (domain.equals("portal.example")
                        && ("/klubgwiazd").equals(path)) {

                    EventBus2.getInstance()
                            .post(new SolnoTixOpenEvent(11));
                    return true;
                } else if (!("." + domain).endsWith(".portal.example")) {
                    // Links to other sites open in an external app, so that no other site's page
                    // is loaded here with the "Android" bridge.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                } else {

                    // Returning false lets the WebView load the portal page itself.
                    return false;
                }
            }
        });
        // Page script reaches the methods below under the name "Android".
        webView.addJavascriptInterface(
                new FragmentActivity() {

                    @JavascriptInterface
                    public void showMenuDialog(final int userId, final int invertMenu) {
                        // Page script calls this on a background thread; the menu is built on the UI thread.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                showFriendMenu(userId, invertMenu);
                            }
                        });
                    }

                    @JavascriptInterface
                    public void goToProfile(String profileName) {
                        // Opens a profile by login by posting ProfileOpenEvent on the event bus.
                        EventBus2.getInstance()
                                .post(new
                                        ProfileOpenEvent.Builder()
                                        .setLogin(profileName).build());
                    }
                }, "Android");


        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreateView.
        webView.saveState(outState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Closes the progress dialog and any error dialog together with the view; dismissal errors
        // are ignored.
        dismissProgressDialog();
        if(dialog != null)
        {
            try {
                dialog.dismiss();
            } catch(Exception e) { }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers in onResume and unregisters in onPause, so the @Subscribe handlers below get
        // events only while the fragment is resumed.
        EventBus2.getInstance().register(this);
    }

    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message)
                .setPositiveButton(AppResources.StringRes.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });

        // Kept in a field so onDestroyView can dismiss it; each call replaces the previous
        // reference. The OK button only closes the dialog.
        dialog = builder.create();
        dialog.show();

    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus2.getInstance().unregister(this);
    }

    public void showFriendMenu(final int userId, final int invertMenu) {

        ArrayList<String> menuItems = new ArrayList<String>();
        // invertMenu 1 offers adding to the blacklist and 2 offers removing; for these values
        // position 0 in the list is the blacklist action and position 1 is the report.
        switch (invertMenu) {

            case 1:
                menuItems.add(getString(AppResources.StringRes.blacklist_add_to_my));
                break;
            case 2:
                menuItems.add(getString(AppResources.StringRes.blacklist_remove_from_my));
        }
        menuItems.add(getString(AppResources.StringRes.blacklist_report));

        String[] menuItemsStr = menuItems.toArray(new String[menuItems.size()]);

        final Dialog menuDialog = new Dialog(getActivity());
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(AppResources.layout.friends_dialog);

        ListView listView = (ListView) menuDialog
                .findViewById(AppResources.id.listItemFriends);
        ImageView headerClose = (ImageView) menuDialog.findViewById(
                AppResources.id.headerClose);

        headerClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1,
                menuItemsStr));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long k) {

                switch (i) {

                    case 0: {
                        // Skips the tap while an earlier blacklist task is still running; each
                        // accepted tap builds a new task, since an AsyncTask runs only once.
                        if (blacklistTask == null
                                || blacklistTask
                                .getStatus() != AsyncTask.Status.RUNNING) {
                            Bundle firstTaskArgs = new Bundle();
                            firstTaskArgs.putInt("userId", userId);
                            // true means the user is already on the list and the task is to remove
                            // them (invertMenu 2).
                            firstTaskArgs.putBoolean("isOnBlacklist",
                                    (invertMenu == 2));
                            // Indeterminate progress dialog, closed by whichever result event
                            // arrives.
                            progressDialog = ProgressDialog
                                    .show(getActivity(), "",
                                            getString(AppResources.StringRes.loading),
                                            true);
                            blacklistTask = new ManageBlackListTask(
                                    getActivity());
                            blacklistTask.execute(firstTaskArgs);
                        }
                        break;
                    }
                    case 1: {
                        // Same guard as above, for the report task, with a fixed abuse reason from
                        // the resources.
                        if (reportTask == null
                                || reportTask
                                .getStatus() != AsyncTask.Status.RUNNING) {
                            Bundle secondTaskArgs = new Bundle();
                            secondTaskArgs.putInt("userId", userId);
                            secondTaskArgs
                                    .putString("reason",
                                            getString(AppResources.StringRes.profile_abuse_reason));
                            progressDialog = ProgressDialog
                                    .show(getActivity(), "",
                                            getString(AppResources.StringRes.loading),
                                            true);
                            reportTask = new ReportTask(getActivity());
                            reportTask.execute(secondTaskArgs);
                        }
                        break;
                    }
                }

                // The menu closes after any tap, whether or not a task was started.
                menuDialog.dismiss();
            }
        });

        menuDialog.show();
    }

    private void dismissProgressDialog() {
        // The field is cleared only after a successful dismiss; a dialog that is not showing stays
        // referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    @Subscribe
    public void onManageBlackListSuccessEvent(
            ManageBlackListSuccessEvent event) {
        dismissProgressDialog();

        // Calls back into the page through a javascript: URL. For example, user 42 being added
        // gives "javascript:addedToBlacklist(42)", and a removal calls removedFromBlacklist(42).
        boolean added = event.isAddedToBlacklist();
        // The page call and the toast are skipped if the fragment is no longer attached, but the
        // progress dialog is closed either way.
        if (isAdded()) {
            if (added) {

                webView.loadUrl("javascript:addedToBlacklist("
                        + event.getUserId() + ")");
            } else {

                webView.loadUrl("javascript:removedFromBlacklist("
                        + event.getUserId() + ")");
            }
            Toast.makeText(
                    getActivity(),
                    getString(added ? AppResources.StringRes.profil_block_added
                            : AppResources.StringRes.profil_block_removed),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe
    public void onManageBlackListFailEvent(ManageBlackListFailEvent event) {
        dismissProgressDialog();
        // The task's message is shown in an error dialog that onDestroyView can close.
        showErrorDialog(event.getMessage());
    }

    @Subscribe
    public void onReportTaskSuccessEvent(ReportSent event) {
        // A sent report closes the progress dialog and shows a short confirmation toast.
        dismissProgressDialog();
        Toast.makeText(getActivity(),
                getString(AppResources.StringRes.profil_report_complete),
                Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onReportTaskFailEvent(ReportTaskFailEvent event) {
        dismissProgressDialog();
        // A failed report shows the task's message in the same kind of error dialog.
        showErrorDialog(event.getMessage());
    }

}
