/*
 * Shows a ranked photo grid fed by a RankLoader cursor on loader id 0, and turns photo taps into
 * profile-open events posted on EventBus2. onResume registers a local broadcast receiver and
 * starts the loader without forcing a reload. If SyncLocalBroadcastReceiver reports a pending
 * "RankGetRemote" run, onResume also restarts the loader with "force" set. onPause removes the
 * receiver and the pane listener. Sync broadcasts drive the swipe spinner: a completion destroys
 * and re-creates the loader, and an error shows a toast. savedItemId is set on a photo tap and
 * cleared in onPause, and it lets onPaneChanged scroll back to the same item after the column
 * count changes.
 */
package pl.renlabex.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.NoSuchElementException;

import pl.renlabex.app.R;
import pl.renlabex.app.ui.MainActivity;
import pl.fenrira.core.adapters.ItemDecorations;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.newphotos.NewPhotosSyncFeature;
import pl.fenrira.core.features.rank.RankSyncFeature;
import pl.fenrira.core.features.rank.RankLoader;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.FragmentUtils;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.OnPaneChangedListener;

/**
 * The fragment is its own loader callback, swipe listener and pane-change listener. It is also the
 * click listener for both the photo cells and the empty-view button.
 */
public class RankFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnPaneChangedListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;
    /**
     * Starts with a null cursor and receives every loaded cursor through updateAdapter.
     */
    private ItemDecorations adapter;

    /**
     * Non-null only while registered, between onResume and onPause. registerSyncReceivers uses it
     * to avoid registering twice.
     */
    private DataReceiver receiver;
    /**
     * Adapter id of the first visible item at the moment a photo was tapped. A value of 0 means
     * there is nothing to restore.
     */
    private long savedItemId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photos_fragment, container, false);

        this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        this.swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color_1,
                R.color.swiperefresh_color_2, R.color.swiperefresh_color_3, R.color.swiperefresh_color_2);
        this.swipeRefresh.setOnRefreshListener(this);

        this.emptyView = rootView.findViewById(R.id.photosEmptyView);
        Button buttonSearch = (Button) rootView.findViewById(R.id.emptyViewButton);
        buttonSearch.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.photosRecyclerView);
        recyclerView.setHasFixedSize(true);

        // The column count is a resource, so it can differ per configuration. The same value goes
        // to the layout manager, the spacing decoration and the adapter, so all three agree.
        int photosColumns = getResources().getInteger(R.integer.photos_columns);

        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(photosColumns, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sglm);

        ItemDecorations.GridSpacingItemDecoration space = new ItemDecorations.GridSpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.PhotosGridItemSpace), photosColumns);
        recyclerView.addItemDecoration(space);

        // Passing this as the listener routes cell clicks to onClick.
        adapter = new ItemDecorations(getActivity(), null, 3,
                photosColumns, this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerSyncReceivers();
        loadData();
        // The flag for "RankGetRemote" is marked in onLoadFinished when a load comes back empty.
        // When consumeLastRun reports it, a forced reload follows the plain initLoader.
        if (SyncLocalBroadcastReceiver.consumeLastRun("RankGetRemote")) {
            refresh();
        }
        // The cast fails when another activity hosts the fragment, and the fragment then gets no
        // pane callbacks.
        try {
            ((MainActivity) getActivity()).setOnPaneChangedListener(this);
        } catch (ClassCastException e) {
            // Ignore when not hosted by the main activity
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached before release() so the RecyclerView stops calling into it. Both
        // objects are rebuilt in the next onCreateView.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public boolean onPaneChanged(boolean narrow) {
        try {
            // A narrow pane selects photos_columns_thin_pane, otherwise photos_columns. Any
            // exception here, for example from a null adapter after onDestroyView, is swallowed so
            // the scroll restore below still runs.
            int orientationColumns = getResources().getInteger(narrow
                    ? R.integer.photos_columns_thin_pane : R.integer.photos_columns);
            adapter.setColumns(orientationColumns);
            StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(
                    orientationColumns, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(sglm);
        } catch (Exception e) {
            // ignore
        }
        // getPositionForId throws NoSuchElementException when the saved id is no longer among the
        // loaded items. In that case the grid keeps its scroll position.
        if (savedItemId > 0) {
            try {
                int position = adapter.getPositionForId(savedItemId);
                recyclerView.scrollToPosition(position);
            } catch (NoSuchElementException e) {
                // ignore if no id is found
            }
        }
        return false;
    }

    private void registerSyncReceivers() {
        if (receiver != null) {
            return;
        }
        receiver = new DataReceiver();
        // The same receiver object is registered for three actions, and the single
        // unregisterReceiver call in onPause removes all of them.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.RankGetRemote_COMPLETE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.RankGetRemote_ERROR"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
        try {
            ((MainActivity) getActivity()).removeOnPaneChangedListener();
        } catch (ClassCastException e) {
            // Ignore when not hosted by the main activity
        }
        // Clearing the id here means a saved position only lasts while the fragment stays resumed.
        savedItemId = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivUserPhoto: {
                // The values come from tags on the tapped photo view. The Integer casts unbox, so
                // the id and age tags must be set.
                int itemId = (Integer) v.getTag(R.id.TAG_ID);
                String login = (String) v.getTag(R.id.TAG_LOGIN);
                String gender = (String) v.getTag(R.id.TAG_GENDER);
                String city = (String) v.getTag(R.id.TAG_CITY);
                int age = (Integer) v.getTag(R.id.TAG_AGE);
                int avatarId = (Integer) v.getTag(R.id.TAG_AVATAR_ID);
                if (itemId > 0 && login != null && login.length() > 0 && getActivity() != null) {
                    // Store first visible item ID so that position in grid can be restored
                    try {
                        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                        // The method returns one first-visible position per span, and the first
                        // span's entry is used. Any failure leaves savedItemId unchanged.
                        int[] positions = ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null);
                        savedItemId = adapter.getItemId(positions[0]);
                    } catch (Exception e) {
                        // ignore
                    }
                    // Build open profile event and publish it
                    ProfileOpenEvent profileEvent = new ProfileOpenEvent.ProfileOpenEventBuilder()
                            .withUserId(itemId)
                            .withLogin(login)
                            .withCity(city)
                            .withAge(age)
                            .build();
                    EventBus2.getInstance().post(profileEvent);
                }
                break;
            }
            case R.id.emptyViewButton: {
                FragmentUtils.handleEmptyViewClick(getActivity());
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        Bundle params = new Bundle();
        // The "force" flag separates this reload from loadData, which passes null arguments.
        // restartLoader makes onCreateLoader build a new RankLoader with these arguments.
        params.putBoolean("force", true);
        this.getLoaderManager().restartLoader(0, params, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The application context is used so the loader does not hold a reference to the activity.
        Context context = getActivity().getApplicationContext();
        return new RankLoader(context, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hidden on every load and shown again only when the result is empty.
        emptyView.setVisibility(View.GONE);
        updateAdapter(cursor);
        // An empty result outside a running refresh marks "RankGetRemote" as pending and schedules
        // refresh() one second later. The isRefreshing check stops an empty result that arrives
        // during a refresh from scheduling another.
        if (cursor.getCount() == 0 && !swipeRefresh.isRefreshing()) {
            SyncLocalBroadcastReceiver.markLastRun("RankGetRemote");
            // The Handler posts to the thread running onLoadFinished. If the fragment is detached
            // within the second, refresh() does nothing because it checks isAdded.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 1000);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer reads one the loader is resetting.
        updateAdapter((Cursor) null);
    }

    private void updateAdapter(Cursor cursor) {
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
    }

    /**
     * Restarts the loader with a forced reload
     * while the fragment is added.
     */
    public void refresh() {
        if (isAdded()) {
            onRefresh();
        }
    }

    /**
     * Initializes the loader without forcing
     * a reload.
     */
    private void loadData() {
        if (isAdded()) {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    private void setRefreshing(boolean refreshing) {
        // Guards against sync broadcasts arriving while swipeRefresh has not been set yet.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // SYNC_ACTION carries the class name of the feature being synced. Only the new-photos
            // and rank features turn the spinner on.
            if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
                String request = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
                if (NewPhotosSyncFeature.class.getName().equals(request)
                        || RankSyncFeature.class.getName().equals(request)) {
                    setRefreshing(true);
                }
            } else if ("pl.renlabex.app.NewPhotosGetRemote_COMPLETE".equals(action)
                    || "pl.renlabex.app.RankGetRemote_COMPLETE".equals(action)) {
                try {
                    // Destroying the loader first makes the following initLoader create a new
                    // RankLoader instead of reusing the existing one, so data written by the sync
                    // is read again.
                    getLoaderManager().destroyLoader(0);
                } catch (Exception e) {
                    // Ignore exception when the Loader reference is null
                }
                setRefreshing(false);
                loadData();
            } else if ("pl.renlabex.app.NewPhotosGetRemote_ERROR".equals(action)
                    || "pl.renlabex.app.RankGetRemote_ERROR".equals(action)) {
                setRefreshing(false);
                // Toast needs the activity as context, and getString needs the fragment to be
                // attached.
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error_connection_problem), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
