/*
 * Shows online users in a RecyclerView fed by Cursor loader 0. The list is refreshed by swipe, by
 * local sync broadcasts and by load-more events from EventBus2. Loader results pass through
 * swapCursor into the adapter. The list's scroll state is saved on pause and in the instance
 * bundle. It is restored right after a load if items already exist, otherwise on a later global
 * layout. The broadcast receiver and the bus subscription are both active only between onResume
 * and onPause.
 */
package app.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.ui.interfaces.GridColumnsAdjuster;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.StarDialogHelper;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.Finishable;
import app.media.AvatarViewerAdapter;
import app.resources.Colors;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringRes;
import app.values.CountHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.squareup.otto.Subscribe;
import onlineusers.OnlineUserCursorLoader;
import onlineusers.OnlineUserFetcher;

public class OnlineUsersFragment extends BaseFragment implements Finishable,
        LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        AvatarViewerAdapter.OnAvatarClickListener {

    /**
     * Layout inflated in onCreateView; the protected constructor lets a subclass supply a
     * different one.
     */
    private int layoutResId;
    private OnlineSyncReceiver syncReceiver;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private AvatarViewerAdapter adapter;
    private GridColumnsAdjuster layoutListener;
    private Parcelable savedLayoutState;
    /**
     * Set whenever non-null data arrives, and cleared only after onGlobalLayout restores the
     * position.
     */
    private boolean pendingRestore = false;
    /**
     * Holds the last item count from a load-more event, reset to 0 by a refresh, and used to drop
     * repeats.
     */
    private int currentPage = 0;

    public OnlineUsersFragment() {
        this.layoutResId = LayoutIds.users_view;
    }

    protected OnlineUsersFragment(int layoutId) {
        this.layoutResId = layoutId;
    }

    /**
     * Tworzy (jeśli potrzeba) i startuje LoaderManagera.
     */
    private void initLoader() {
        if (this.isAdded()) {
            // Restarting with null arguments requests the list without the force flag; nothing
            // happens while the fragment is not added.
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    private void registerSyncReceivers() {
        // The null check prevents double registration; one receiver instance handles all three
        // actions.
        if (syncReceiver == null) {
            syncReceiver = new OnlineSyncReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("pl.renlabex.app.OnlineGetRemote_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("pl.renlabex.app.OnlineGetRemote_ERROR"));
        }
    }

    private void swapCursor(Cursor data) {
        if (adapter != null) {
            adapter.changeCursor(data);
        }
        if (data != null) {
            // Marks a restore as pending for onGlobalLayout, in case the list has no items yet
            // below.
            pendingRestore = true;
        }
    }

    public void onUsersLoaded(Loader<Cursor> objectLoader, Cursor data) {
        swapCursor(data);

        if (recyclerView != null) {
            recyclerView.invalidate();
            recyclerView.requestLayout();

            // Restores right away only when the adapter already reports items, and clears the
            // saved state so it is applied once.
            if (savedLayoutState != null && recyclerView.getLayoutManager() != null
                    && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
                savedLayoutState = null;
            }
        }
    }

    private void showRefresh(boolean show) {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(show);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from the first page, with force set and no page number.
        currentPage = 0;
        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        getLoaderManager().restartLoader(0, extras, this);
    }

    @Override
    public void finish() {
        if (isAdded()) {
            onRefresh();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> objectLoader, Cursor data) {
        onUsersLoaded(objectLoader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> objectLoader) {
        swapCursor(null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader gets the application context rather than the activity; args may be null or
        // carry force and page.
        Context appCtx = getActivity().getApplicationContext();
        return new OnlineUserCursorLoader(appCtx, args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the layout state saved under this key; restoring waits until loaded data is shown.
        if (savedInstanceState != null && savedInstanceState.containsKey("ONLINE_SAVE_STATE_POSITION")) {
            savedLayoutState = savedInstanceState.getParcelable("ONLINE_SAVE_STATE_POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(this.layoutResId, container, false);

        StarDialogHelper.showStarDialog(view, 5);

        swipeRefresh = view.findViewById(ResourceIds.swipeContainer);
        swipeRefresh.setColorSchemeResources(Colors.swiperefresh_color_1, Colors.swiperefresh_color_2, Colors.swiperefresh_color_3, Colors.swiperefresh_color_2);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new AvatarViewerAdapter(getActivity(), this);
        recyclerView = view.findViewById(ResourceIds.usersList);
        recyclerView.setAdapter(adapter);
        // Two layout listeners are attached: this fragment restores the scroll position, and a
        // GridColumnsAdjuster listens on the root view.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        layoutListener = new GridColumnsAdjuster(getActivity(), view, recyclerView, adapter);
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        initLoader();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and the listeners drops the view tree's references to this
        // fragment and its adapter.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            recyclerView = null;
        }
        if (syncReceiver != null) {
            syncReceiver = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (layoutListener != null) {
            if (getView() != null) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            layoutListener = null;
        }
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(null);
            swipeRefresh = null;
        }

        // Loader 0 is destroyed along with the view, and the next onCreateView restarts it.
        getLoaderManager().destroyLoader(0);

        super.onDestroyView();
    }

    @Override
    public void onGlobalLayout() {
        // Restores the saved list position once loaded data is shown.
        if (savedLayoutState == null || recyclerView == null || !pendingRestore) return;
        // With no items laid out yet, the state is kept and the check repeats on the next layout
        // pass.
        if (recyclerView.getLayoutManager() == null
                || recyclerView.getAdapter() == null
                || recyclerView.getAdapter().getItemCount() == 0) return;

        recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        pendingRestore = false;
        savedLayoutState = null;
    }

    @Subscribe
    public void onLoadMoreDataEvent(CountHolder event) {
        int skip = event.getCount();
        // A count equal to the last one is ignored, so repeated events do not reload.
        if (currentPage == skip) return;
        currentPage = skip;
        Bundle extras = new Bundle();
        extras.putBoolean("force", true);
        // Pages hold 25 rows: a count of 0 requests page 1, 25 requests page 2, and 60 requests
        // page 3.
        int pageNo = (skip / 25) + 1;
        extras.putInt("page", pageNo);
        getLoaderManager().restartLoader(0, extras, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters and drops the receiver so the next onResume registers a new one.
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
        if (this.recyclerView != null && this.recyclerView.getLayoutManager() != null) {
            // Saves the scroll state here as well, so it is restored when the fragment resumes
            // without being recreated.
            savedLayoutState = this.recyclerView.getLayoutManager().onSaveInstanceState();
        }
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSyncReceivers();
        // When consumeLastRun reports true for this feature, finish() runs a forced refresh.
        if (SyncLocalBroadcastReceiver.consumeLastRun("OnlineGetRemote")) {
            finish();
        }
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.recyclerView != null && this.recyclerView.getLayoutManager() != null) {
            // The same state goes into the field and into the bundle, under the key read in
            // onActivityCreated.
            savedLayoutState = this.recyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable("ONLINE_SAVE_STATE_POSITION", savedLayoutState);
        }
    }

    @Override
    public void onAvatarClick(View view, int position) {
        // The clicked view must carry Integer tags for id, age and avatar id; a missing one fails
        // on unboxing.
        int id = (Integer) view.getTag(ResourceIds.TAG_ID);
        String login = (String) view.getTag(ResourceIds.TAG_LOGIN);
        String status = (String) view.getTag(ResourceIds.TAG_GENDER);
        String city = (String) view.getTag(ResourceIds.TAG_CITY);
        int age = (Integer) view.getTag(ResourceIds.TAG_AGE);
        int visits = (Integer) view.getTag(ResourceIds.TAG_AVATAR_ID);

        // Posts only for a positive id and a non-empty login while attached to an activity; the
        // adapter's cursor also goes to the builder.
        if (id > 0 && login != null && login.length() > 0 && getActivity() != null) {
            ProfileOpenEvent event = new ProfileOpenEvent.ProfileOpenEventBuilder().withUserId(id)
                    .withLogin(login)
                    .withStatus(status)
                    .withCity(city)
                    .withAge(age)
                    .withVisits(visits)
                    .loadLogins(adapter.getCursor())
                    .build();
            EventBus2.getInstance().post(event);
        }
    }

    private class OnlineSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
                String feature = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
                // A sync start shows the spinner only when the feature extra names
                // OnlineUserFetcher.
                if (OnlineUserFetcher.class.getName().equals(feature)) {
                    updateRefreshing(OnlineUsersFragment.this, true);
                }
            } else if ("pl.renlabex.app.OnlineGetRemote_COMPLETE".equals(action)) {
                updateRefreshing(OnlineUsersFragment.this, false);
                // On completion the spinner stops and the loader restarts without the force flag.
                reloadUsers(OnlineUsersFragment.this);
            } else if ("pl.renlabex.app.OnlineGetRemote_ERROR".equals(action)) {
                updateRefreshing(OnlineUsersFragment.this, false);
                // An error stops the spinner, and the toast is shown only while the fragment is
                // attached.
                if (OnlineUsersFragment.this.isAdded() && OnlineUsersFragment.this.getActivity() != null) {
                    Toast.makeText(OnlineUsersFragment.this.getActivity(), OnlineUsersFragment.this.getString(StringRes.error_connection_problem), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Static bridges through which the inner receiver reaches the private loader and spinner
     * methods.
     */
    static void reloadUsers(OnlineUsersFragment fragment) {
        fragment.initLoader();
    }

    static void updateRefreshing(OnlineUsersFragment fragment, boolean show) {
        fragment.showRefresh(show);
    }
}
