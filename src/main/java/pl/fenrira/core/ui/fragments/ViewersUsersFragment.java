/*
 * Shows a pull-to-refresh RecyclerView list backed by a Cursor from ViewersLoader, which is always
 * restarted under loader id 0. Loads are started on view creation, on pull-to-refresh, on
 * LoadMoreEvent and after a remote-completion broadcast. Each result passes through swapCursor,
 * which scans the first rows it sees for avatar URLs for the header and then hands the cursor to
 * ViewersAdapter. The scroll position is captured in onPause and onSaveInstanceState. It is
 * reapplied once the list has items, after a load or on a global layout while pendingScroll is
 * set.
 */
package pl.fenrira.core.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.adapters.ViewersAdapter;
import pl.fenrira.core.events.LoadMoreEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.viewers.ViewersFeature;
import pl.fenrira.core.features.viewers.ViewersLoader;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.listeners.ListLayoutListener;
import pl.fenrira.core.ui.dialogs.SolnoTixDialog;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.ViewUtils;
import pl.fenrira.core.utils.interfaces.BaseFragment;

/**
 * Implements the raw LoaderCallbacks, so results arrive as Object and are cast in onLoadFinished.
 * The same instance is also the refresh, click, global-layout and item-click listener.
 */
public class ViewersUsersFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewersAdapter.ViewerItemClickListener
{
    private SwipeRefreshLayout refreshLayout;
    private ViewersAdapter adapter;
    private LinearLayout loadingView;
    private LinearLayout emptyView;
    /**
     * Counts zero-row loads. The empty view appears only while this exceeds syncReceived, which
     * any broadcast sets to 1. Example: an empty first load before any broadcast gives 1 > 0 and
     * shows it. After a broadcast, the empty view appears only once emptyCount reaches 2.
     */
    private int emptyCount = 0;
    private int syncReceived = 0;

    private RecyclerView recyclerView;
    private SolnoTixDialog solnoTixDialog;
    private ViewersReceiver receiver;
    /**
     * Once any rows are seen, the avatar scan and header setup in swapCursor stop running until the view is recreated.
     */
    private boolean hasCursorRows = false;
    private ListLayoutListener layoutListener;
    /**
     * Set by a new cursor and by onFragmentShown or onFragmentResumed. onGlobalLayout applies
     * listState only while it is true, then clears it.
     */
    private boolean pendingScroll = false;
    private View rootView;
    private boolean hasNewViews = false;
    /**
     * Saved layout-manager state. It is set to null the first time it is applied to a non-empty
     * list.
     */
    private Parcelable listState;
    /**
     * Holds the item count of the last LoadMoreEvent that triggered a load, not a page number.
     * onRefresh resets it to 0.
     */
    private int lastPage = 0;


    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onCursorLoaded(loader, (Cursor) o);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //delete counters
        Counters counters = Session.getCurrentCounters(getActivity().getApplicationContext());
        // Only a positive count is cleared and written back. hasNewViews then makes onCreateView
        // force a refresh instead of a plain restart.
        if (counters.views > 0) {
            counters.viewerUsersLast = 0;
            counters.views = 0;
            hasNewViews = true;
            Session.setCurrentCounters(counters, getActivity().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.LayoutRes.users_view, container, false);

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(AppResources.IdRes.swipeContainer);
        refreshLayout.setColorSchemeResources(AppResources.ColorRes.swiperefresh_color_1,AppResources.ColorRes.swiperefresh_color_2,
                AppResources.ColorRes.swiperefresh_color_3,AppResources.ColorRes.swiperefresh_color_2);
        refreshLayout.setOnRefreshListener(this);

        emptyView = (LinearLayout)rootView.findViewById(AppResources.IdRes.emptyView);

        setupRootView(rootView);

        loadingView = (LinearLayout)rootView.findViewById(AppResources.IdRes.loadingView);

        adapter = new ViewersAdapter(getActivity(),this);

        recyclerView = (RecyclerView)rootView.findViewById(AppResources.IdRes.usersList);
        recyclerView.setAdapter(adapter);

        // This fragment listens for scroll restoration, while ListLayoutListener receives the root
        // view, the list and the adapter.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        layoutListener = new ListLayoutListener(getActivity(),rootView, recyclerView, adapter);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        Analytics.trackPageView(getActivity(),"/podgladacz");

        // Unseen views cleared in onCreate lead to onRefresh with the force flag. Otherwise loader
        // 0 is restarted with null args.
        if(hasNewViews)
            refreshIfAdded();
        else
            restartLoaderIfAdded();

        ViewUtils.setupView(rootView,3);

        return rootView;
    }

    @Override
    public void onFragmentShown(){
        super.onFragmentShown();
        if(recyclerView != null) recyclerView.requestLayout();
        // Removing before adding keeps layoutListener registered exactly once across repeated
        // shows.
        if(getView()!= null) getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if(getView()!= null) getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Set even when there is no view yet, so the next layout with items restores the saved
        // position.
        pendingScroll = true;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (recyclerView!=null && recyclerView.getLayoutManager()!=null) {
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
            // Stored under the key that onActivityCreated reads back.
            savedInstanceState.putParcelable("ViewerListPosition", listState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState!=null && savedInstanceState.containsKey("ViewerListPosition")) {
            listState = savedInstanceState.getParcelable("ViewerListPosition");
        }
    }

    @Override
    public void onFragmentResumed(){
        super.onFragmentResumed();
        if(recyclerView != null) recyclerView.requestLayout();
        if(getView()!= null) getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if(getView()!= null) getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        pendingScroll = true;
    }

    @Override
    public void onGlobalLayout() {
        if (listState!=null && recyclerView!=null && pendingScroll) {
            // Runs on every layout of the list. It applies the state once per pendingScroll and
            // keeps waiting while the adapter is empty.
            if (recyclerView.getLayoutManager()!=null && recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()>0) {
                recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                pendingScroll = false;
                listState = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        //zwolnij referencje do listy aby mogla zostac zniszczona
        if(recyclerView != null){
            //zwolnij referencje do listy aby mogla zostac zniszczona
            recyclerView.setAdapter(null);
            // Dropping the list makes onGlobalLayout and onCursorLoaded skip their list work until
            // a new view exists.
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            recyclerView = null;
        }

        if(refreshLayout !=null)  refreshLayout.setOnRefreshListener(null);

        // With the adapter null, swapCursor hands nothing on until onCreateView builds a new
        // adapter. Resetting hasCursorRows lets the next view's first cursor rerun the avatar scan
        // and header setup.
        adapter = null;
        hasCursorRows = false;
        refreshLayout = null;
        receiver = null;
        emptyView = null;
        loadingView = null;

        super.onDestroyView();
    }

    @Override
    public void onResume(){
        super.onResume();

        registerReceivers();

        EventBus2.getInstance().register(this);
    }

    private void registerReceivers() {
        // The null check prevents double registration. One receiver covers three actions, so the
        // single unregister in onPause removes all of them.
        if(receiver == null){
            receiver = new ViewersReceiver();

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.ViewersGetRemote_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.ViewersGetRemote_ERROR"));
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        if(solnoTixDialog != null) {
            solnoTixDialog.dismiss();
            solnoTixDialog = null;
        }
        if(receiver != null ){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }

        if (recyclerView!=null && recyclerView.getLayoutManager()!=null) {
            // Captured here so that a later load or layout pass can put the list back at the same
            // position.
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
        }

        EventBus2.getInstance().unregister(this);
    }

    public void refreshIfAdded(){
        if (isAdded()) onRefresh();
    }

    private void restartLoaderIfAdded(){
        // The isAdded guard keeps getLoaderManager from being called while the fragment is not
        // attached.
        if (isAdded()) getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new ViewersLoader(getActivity(), bundle);
    }

    /**
     * Receives every result of loader 0 through onLoadFinished.
     */
    public void onCursorLoaded(Loader<Cursor> cursorLoader, Cursor data) {
        swapCursor(data);

        if (data.getCount() == 0) {
            emptyCount++;
            if(emptyCount > syncReceived){
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else{
            emptyView.setVisibility(View.GONE);

            if(recyclerView != null){
                recyclerView.invalidate();
                recyclerView.requestLayout();
                // Restores the position at once when items exist. Otherwise onGlobalLayout retries
                // after the next layout.
                if (listState != null && recyclerView.getLayoutManager()!=null && recyclerView.getAdapter()!=null && recyclerView.getAdapter().getItemCount()>0)  {
                    recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                    listState = null;
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader cursorLoader) {
        // A null cursor leaves pendingScroll as it was.
        swapCursor(null);
    }

    private void swapCursor(Cursor data) {
        if (adapter != null) {
            // Walks the cursor with moveToNext and collects avatar_url from rows whose login
            // equals the ukryty_profil string, stopping at three. moveToFirst rewinds it for the
            // adapter. Example: logins ukryty_profil, A, ukryty_profil give two URLs.
            if(!hasCursorRows && data!=null) {
                //sprawdz czy wsrod otrzymanych kursorow znajduje sie <ukryty profil> z guest
                List<String> list = new ArrayList<String>();
                while (data.moveToNext()){
                    hasCursorRows = true;
                    if(data.getString(data.getColumnIndex("login")).equalsIgnoreCase(getString(AppResources.StringRes.ukryty_profil))){
                        list.add(data.getString(data.getColumnIndex("avatar_url")));
                        if(list.size()>=3) break;
                    }
                }
                data.moveToFirst();

                String[] columns = new String[list.size()];
                list.toArray(columns);

                // With rows, the header is set up with the collected URLs, which may be an empty
                // array. With an empty cursor, it is set up without them.
                if(hasCursorRows)   ViewUtils.setupView(rootView,3, columns);
                else    ViewUtils.setupView(rootView,3);
            }
            adapter.changeCursor(data);
        }
        if(data != null) pendingScroll = true;
    }

    //wczytaj dane wywolujac getRemote od poczatku (np pull to refresh)
    @Override
    public void onRefresh(){
        // Resetting lastPage lets the next LoadMoreEvent load again even if its count matches the
        // earlier one.
        lastPage = 0;

        Bundle args = new Bundle();
        args.putBoolean("force", true);

        getLoaderManager().restartLoader(0, args, this);
    }

    private void setRefreshing(boolean enable){
        if(refreshLayout!=null)refreshLayout.setRefreshing(enable);
    }

    private class ViewersReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Set before the null check, so every broadcast raises the empty-load threshold,
            // whatever its action or feature.
            syncReceived = 1;
            if (intent == null) return;

            String action = intent.getAction();

            if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
                String feature = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
                // SYNC_ACTION is shared by features. Only a broadcast naming ViewersFeature turns
                // the spinner on.
                if(ViewersFeature.class.getName().equals(feature)) {
                    setRefreshing(true);
                }
            }else if("pl.renlabex.app.ViewersGetRemote_COMPLETE".equals(action)) {
                setRefreshing(false);
                // The remote fetch completed, so the spinner stops and loader 0 is reloaded with
                // no args.
                restartLoaderIfAdded();
            }else if("pl.renlabex.app.ViewersGetRemote_ERROR".equals(action)) {
                setRefreshing(false);
                // The isAdded check keeps getString and the Toast from running without an attached
                // activity.
                if (isAdded() && getActivity() != null) {
                    Toast toast = Toast.makeText(getActivity(), getString(AppResources.StringRes.error_connection_problem), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    // ViewerItemClickListener

    @Override
    public void onItemClick(View view, int position){
        if(getActivity()== null) return;
        // Id, login and avatar URL come from tags on the item view. The int cast needs TAG_ID to
        // hold an Integer.
        int id = (int)view.getTag(AppResources.IdRes.TAG_ID);
        String login = (String)view.getTag(AppResources.IdRes.TAG_LOGIN);
        String avatarUrl = (String)view.getTag(AppResources.IdRes.TAG_URL);
        // A positive id with a non-empty login other than konto_usuniete opens the profile with
        // the adapter's users. A negative id with the ukryty_profil login shows the dialog. Any
        // other case, such as id 0, does nothing.
        if(id > 0 && login != null && login.length() > 0 && !login.equalsIgnoreCase(getString(AppResources.StringRes.konto_usuniete))){
            //otworz profil usera
            EventBus2.getInstance().post(new ProfileOpenEvent(id, login, adapter.getUsers()));
        } else if (login !=null && id < 0 && login.equalsIgnoreCase(getString(AppResources.StringRes.ukryty_profil))){
            //pokaz okno "ukryty profil"
            if(getChildFragmentManager().findFragmentByTag("SOLNOTIX_DIALOG")!=null){
                // A fragment already added under this tag means the dialog is showing, so a
                // repeated tap does not stack a second one.
                return;
            }

            solnoTixDialog = SolnoTixDialog.newInstance(getText(AppResources.StringRes.viewers_star_message),
                    getString(AppResources.StringRes.viewers_star_title),
                    5,
                    avatarUrl);

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction fragmentTx = fm.beginTransaction();
            fragmentTx.add(solnoTixDialog, "SOLNOTIX_DIALOG");
            // commitAllowingStateLoss does not throw when the state has already been saved. In
            // that case the dialog is not kept across a state restore. The field reference lets
            // onPause dismiss it.
            fragmentTx.commitAllowingStateLoss();

        }
    }

    @Override
    public void onClick(View v) {

        // Only uploadBtn is handled. It opens the signed-in user's profile and does nothing when
        // Session returns no user.
        if(v.getId() == AppResources.IdRes.uploadBtn){
            //otworz profil zalogowanego uzytkownika
            User user = Session.getCurrentUser(getActivity());
            if(user == null) return;

            EventBus2.getInstance().post(new ProfileOpenEvent(user, true));
        }
    }

    @Subscribe
    public void onLoadMoreDataEvent(LoadMoreEvent event){
        // The item count is used only to skip repeated events. Example: two events that both
        // report 40 items start one load.
        int page = event.getItemCount();
        if(lastPage != page){
            lastPage = page;
            //uswierz listę
            Bundle args = new Bundle();
            args.putBoolean("force", true);
            args.putBoolean("bottom", true);
            // Only the force and bottom flags reach ViewersLoader through onCreateLoader, with no
            // page number.
            getLoaderManager().restartLoader(0, args, this);
        }
    }
}
