/*
 * Hosts the friends page in a WebView and connects it to native UI in both directions. The page
 * calls the "Android" JavaScript bridge to open a profile, show a message or open a friend's
 * action menu. The chosen menu action runs back in the page as a javascript: URL. The bridge
 * methods hand work to a main-looper Handler, because dialogs must be built on the main thread.
 * Links leaving the site open in an external app, and WebView state is saved and restored across
 * recreation.
 */
package pl.renlabex.app.ui.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import pl.renlabex.app.R;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.dialogs.StarMenuDialog;
import pl.fenrira.core.utils.AnalyticsLogger;
import pl.fenrira.core.utils.DeviceUtils;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class FriendsFragment extends BaseFragment {

    /**
     * Assigned in onCreateView; the bridge and menu callbacks assume it exists, so they are only
     * valid while the view does.
     */
    private WebView webView;
    private Handler handler;
    private Dialog dialog;
    /**
     * Kept so onDestroyView can dismiss the gift dialog if it is still showing.
     */
    private StarMenuDialog starMenuDialog;
    private ProgressBar progressBar;

    private void onCloseClick(View v) {
        onSupportBackPressed();
    }

    /**
     * The relation code picks the entries: 1 gives one entry, 2 gives two, 3 and any other value
     * give three, with a different third entry for 3. The click handler below uses the same codes
     * and list positions, so the two must stay in step.
     */
    private void showFriendMenu(final String userId, final int relation){
        final List<String> list = new ArrayList<>();
        if (relation == 1) {
            list.add("Anuluj zaproszenie");
        }else if (relation == 2) {
            list.add("Akceptuj");
            list.add("Odrzu\u0107");
        }else if (relation == 3) {
            list.add("Usu\u0144");
            list.add("Daj prezent");
            list.add("Zerwij");
        }else {
            list.add("Usu\u0144");
            list.add("Daj prezent");
            list.add("Po\u0142\u0105cz w par\u0119");
        }
        // The dialog list is a fixed array, so the positions used in the click handler are these
        // indexes.
        String[] dialogList = list.toArray(new String[list.size()]);
        final Dialog dialogDetail = new Dialog(getActivity());
        dialogDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDetail.setContentView(R.layout.friends_dialog);
        ListView lview = (ListView)dialogDetail.findViewById(R.id.listItemFriends);
        ImageView headerClose = (ImageView) dialogDetail.findViewById(R.id.headerClose);
        headerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDetail.dismiss();
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, dialogList);
        lview.setAdapter(adapter);
        lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Each choice is posted to the main Handler and runs as a call to a named function
                // in the loaded page with the user id as its argument.
                if (relation == 1) {
                    if (position == 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // JSONObject.quote turns the id into a quoted, escaped JavaScript
                                // string, so an id of a"b becomes "a\"b" and cannot end the call
                                // early.
                                webView.loadUrl("javascript:friendCancel(" + JSONObject.quote(userId) + ")");
                            }
                        });

                    }

                }else if (relation == 2){
                    if (position == 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                webView.loadUrl("javascript:friendAccept(" + JSONObject.quote(userId) + ")");
                            }
                        });
                    } else if (position == 1) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                webView.loadUrl("javascript:friendReject(" + JSONObject.quote(userId) + ")");
                            }
                        });

                    }
                }else {
                    // This branch serves relation 3 and every code other than 1 and 2, so position
                    // 0 and position 1 act alike for them. Position 2 only acts for 0 and 3.
                    if (position == 0) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                webView.loadUrl("javascript:breakUp(" + JSONObject.quote(userId) + ")");
                            }
                        });

                    } else if (position == 1) {
                        // Any earlier dialog under the "dialog" tag is passed to the transaction
                        // before the gift dialog is shown with the same tag, so only one is kept.
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.r(prev);
                        }

                        starMenuDialog = StarMenuDialog.newInstance(userId, 1, null);
                        starMenuDialog.show(ft, "dialog");
                    } else if ((position == 2) && (relation == 0)) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                webView.loadUrl("javascript:createRelationship(" + JSONObject.quote(userId) + ")");
                            }
                        });
                    } else if ((position == 2) && (relation == 3)) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                webView.loadUrl("javascript:friendCancel(" + JSONObject.quote(userId) + ")");
                            }
                        });
                    }
                }
                // The menu closes after any click, including positions that trigger no action.
                dialogDetail.dismiss();
            }
        });

        dialogDetail.show();
    }

    /**
     * Its only button has an empty handler, so pressing it just closes the dialog. The dialog is
     * stored so onDestroyView can dismiss it.
     */
    private void showMessageDialog(final String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(message)
                .setPositiveButton("ok",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        dialog = alert.create();
        dialog.show();
    }

    /**
     * The login cookie is set before the first load, so the friends page request is made with the
     * session. The current user's id is appended as the query parameter.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.friends_fragment, container, false);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Bound to the main looper, so posts from the JavaScript bridge thread run where views may
        // be touched.
        handler = new Handler(Looper.getMainLooper());
        User currentUser = Session.getCurrentUser(getActivity());
        Session.setAutoLoginCookie(getActivity());
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = "https://android.community.example/profil/znajomi/api.php?id="+currentUser.id;
        progressBar.setVisibility(View.VISIBLE);
        // A fresh start loads the page; after recreation the state saved in onSaveInstanceState is
        // restored instead of reloading.
        if (savedInstanceState == null) {
            p.a.a.d("FriendsFragment -> onCreateView LOAD URL");
            webView.loadUrl(url);
        } else {
            p.a.a.d("FriendsFragment -> onCreateView SAVED");
            webView.restoreState(savedInstanceState);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                p.a.a.d("FriendsFragment -> onPageFinished ");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not load the URL itself; returning false
                // lets it continue.
                Uri uri = Uri.parse(url);
                String s_uri = uri.getPath();
                // A link whose domain is not the site's own is opened by an external app, and a
                // missing app is ignored; the WebView never loads it.
                if (!"community.example".equals(DeviceUtils.getDomain(url))) {
                    if (getActivity() != null) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    return true;
                }
                if (getActivity() != null) {
                    // The prefix is 23 characters, so shorter paths are checked first to avoid an
                    // out-of-range substring. A path such as /profil/123 (11 characters) leaves
                    // the fragment through a back press, while the friends API page stays inside.
                    if ((s_uri.length()<23) || !s_uri.substring(0, 23).equals("/profil/znajomi/api.php"))
                        getActivity().onBackPressed();
                }
                return false;
            }
        });

        // The object's public methods marked @JavascriptInterface are what the page can call as
        // window.Android.
        webView.addJavascriptInterface(new FragmentActivity() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void goToProfile(String userId) {
                // Opening a profile goes through the event bus, so whatever handles
                // ProfileOpenEvent does the navigation.
                EventBus2.getInstance()
                        .post(new ProfileOpenEvent.Builder().setUserId(userId).build());
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void showMessage(String message){
                // The page calls in on the WebView's bridge thread; dialogs are built on the main
                // thread.
                handler.post(() -> showMessageDialog(message));
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void starMenuContext(String userId, int relation){
                // The menu is built on the main thread; the relation code from the page selects
                // its entries.
                handler.post(() -> showFriendMenu(userId, relation));
            }

        }, "Android");

        view.findViewById(R.id.nav_close).setOnClickListener(v -> onCloseClick(v));
        AnalyticsLogger.trackScreen(getActivity(), "/friends/");
        return view;
    }

    /**
     * Dismissal failures are ignored, since a dialog may already be gone with its window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dialog != null) {
            try {
                dialog.dismiss();
            }catch (Exception e) {}
        }

        if (starMenuDialog != null) {
            try {
                starMenuDialog.dismiss();
                starMenuDialog = null;
            }catch (Exception e) {}
        }
    }

    /**
     * The WebView's history and state go into the fragment's bundle for the restore path in
     * onCreateView; webView is null until onCreateView has run, and any exception is ignored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            webView.saveState(outState);
        } catch (Exception e) {}

    }
}
