/*
 * Shows search results in a two-column staggered grid backed by a cursor from SearchCursorLoader
 * under loader id 0. Every resume registers a local broadcast receiver for three actions and
 * restarts the loader with null arguments; pull-to-refresh, and a first load that comes back
 * empty, restart it with arguments built from the saved filter plus a force flag. The receiver
 * drives the refresh spinner: a sync action for SearchSyncTask starts it, a completion stops it
 * and reloads the cursor, and an error stops it and shows a toast. Tapping a result reads the
 * user's id and login from tags on its avatar and posts a ProfileOpenEvent with all current items;
 * the filter button opens SearchFilterDialog.
 */
package pl.renlabex.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.media.CursorRecyclerAdapter;
import app.media.GridSpacingItemDecoration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.appbar.ScrollDialogHelper;
import results.SearchResultsAdapter;
import app.search.SearchCursorLoader;
import app.search.SearchSyncTask;
import app.search2.SearchFilterDialog;

import pl.renlabex.app.R;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class SearchFragment extends BaseFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {
    private SearchResultsAdapter resultsAdapter;
    private RecyclerView resultsList;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout loadingView;
    private SyncReceiver syncReceiver;

    private View emptyView;
    /**
     * loadCount is only ever increased, so it counts every finished load for the lifetime of this
     * fragment instance; emptyResultCount goes back to 0 whenever the loading view is hidden.
     */
    private int emptyResultCount = 0, loadCount = 0;

    @Override
    public void onLoaderReset(Loader loader) {
        // On reset the adapter is given a null cursor, so it no longer holds the old data.
        updateCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    private void updateCursor(Cursor cursor) {
        CursorRecyclerAdapter adapter = resultsAdapter;
        // resultsAdapter is null only before onCreateView, since onDestroyView does not clear it.
        if (adapter != null) adapter.changeCursor(cursor);
    }

    public void onCursorLoaded(Loader loader, Cursor cursor) {
        // The cursor is used without a null check below, so each finished load must deliver one.
        updateCursor(cursor);

        loadCount++;
        // A first load that comes back empty forces one reload from the saved filter. For empty
        // loads the loading view is hidden only on odd-numbered loads, such as the 1st and 3rd; a
        // load with rows always hides it.
        if (cursor.getCount() == 0) {
            if (loadCount == 1)
                reloadWithBundle(bundleFromFilter());
            if (++emptyResultCount > 0 && (loadCount % 2) == 1) {
                emptyResultCount = 0;
                loadingView.setVisibility(View.GONE);
            }
        } else {
            emptyResultCount = 0;
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The args bundle is changed in place by adding force=true, and the empty view is hidden until
     * new results arrive.
     */
    public void reloadWithBundle(Bundle args) {
        emptyView.setVisibility(View.GONE);
        args.putBoolean("force", true);
        LoaderManager.getInstance(this).restartLoader(0, args, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // args can be null here, because restartLoader() passes null; the loader receives them as
        // they are.
        return new SearchCursorLoader(getActivity().getApplicationContext(), args);
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null) return;

        // Only the filter button has its own id; every other click is treated as a tap on a result
        // item.
        if (view.getId() == R.id.nav_filter) {
            ScrollDialogHelper.showDialogOnce(getActivity().getSupportFragmentManager(), new SearchFilterDialog(), true);
        } else {
            // The tapped item must have a userAvatar child carrying an Integer under TAG_ID, or
            // the unboxing fails.
            View avatarView = view.findViewById(R.id.userAvatar);
            int id = ((Integer) avatarView.getTag(R.id.TAG_ID)).intValue();
            String login = ((String) avatarView.getTag(R.id.TAG_LOGIN));
            // A profile opens only for a positive id and a non-blank login, and the event carries
            // the whole result list with the source "search".
            if (id > 0 && (login != null && login.length() > 0))
                EventBus2.getInstance().post(new ProfileOpenEvent(id, login, resultsAdapter.getItems(), "search"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_result_fragment, container, false);
        emptyView = rootView.findViewById(R.id.emptyList);
        showLoading(rootView);
        loadingView = rootView.findViewById(R.id.loadingView);
        swipeRefresh = rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color_1, R.color.swiperefresh_color_2,
                R.color.swiperefresh_color_3, R.color.swiperefresh_color_2);
        swipeRefresh.setOnRefreshListener(this);
        resultsAdapter = new SearchResultsAdapter(this.getActivity(), 2, this);
        resultsList = rootView.findViewById(R.id.searchList);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size, so it can skip relayouts of the whole view.
        resultsList.setHasFixedSize(true);
        // Two spans in vertical orientation give two columns that scroll vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        resultsList.setLayoutManager(layoutManager);
        resultsList.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.PhotosGridItemSpace), 2, 2));
        resultsList.setAdapter(resultsAdapter);
        View actionView = rootView.findViewById(R.id.nav_filter);
        actionView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (resultsList != null) {
            // The adapter is detached before the view goes, so the destroyed RecyclerView does not
            // keep it.
            resultsList.setAdapter(null);
            resultsList = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver removes the receiver from all three filters it was registered with in
        // onResume.
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
            syncReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created and registered under three separate filters on each resume;
        // onPause undoes this.
        syncReceiver = new SyncReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("pl.renlabex.app.features.SearchGetRemote_COMPLETE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, new IntentFilter("pl.renlabex.app.features.SearchGetRemote_ERROR"));
        // Each resume reloads the cursor with null arguments.
        restartLoader();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        reloadWithBundle(bundleFromFilter());
    }

    private void restartLoader() {
        // An IllegalStateException from the loader manager is swallowed so that a resume or
        // broadcast in an unsuitable state does not crash.
        try {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    private Bundle bundleFromFilter() {
        // The current saved filter supplies every field; page and limit are fixed at 1 and 250.
        Filter filter = Session.getCurrentFilter(getContext());
        Bundle args = new Bundle();
        args.putString("gender", filter.search.gender);
        args.putInt("ageStart", filter.search.ageStart);
        args.putInt("ageEnd", filter.search.ageEnd);
        args.putInt("miejscowoscId", filter.search.placeId);
        args.putInt("wojewodztwoId", filter.search.provinceId);
        args.putInt("krajId", filter.search.countryId);
        args.putString("nazwa", filter.search.locationName);
        args.putInt("distance", filter.search.distance);
        args.putInt("page", 1);
        args.putInt("limit", 250);
        args.putString("login", filter.search.login);
        return args;
    }


    private void setRefreshing(boolean refreshing) {
        // swipeRefresh is null before onCreateView, which this guard covers.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(refreshing);
    }

    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
                String feature = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
                // Only sync broadcasts whose feature extra names SearchSyncTask start the spinner.
                if (SearchSyncTask.class.getName().equals(feature))
                    setRefreshing(true);
            } else if ("pl.renlabex.app.features.SearchGetRemote_COMPLETE".equals(action)) {
                setRefreshing(false);
                // After a finished remote search the cursor is reloaded so the new rows appear.
                restartLoader();
            } else if ("pl.renlabex.app.features.SearchGetRemote_ERROR".equals(action)) {
                setRefreshing(false);
                // The toast needs an attached fragment, since it uses the activity and a string
                // resource.
                if (isAdded() && getActivity() != null)
                    Toast.makeText(getActivity(), getString(R.string.error_connection_problem), Toast.LENGTH_LONG).show();
            }
        }
    }
}
