/*
 * Shows search results in a grid fed by SearchCursorLoader on loader id 0. search(Bundle) is the
 * entry point, called from onResume and from SearchFormFragment. Each search forces a loader
 * restart with its arguments, stores them in lastArgs for swipe refresh, and passes them to the
 * SearchTopFragment in the searchTop container. While the fragment is resumed, a local broadcast
 * receiver shows the spinner for SearchSyncTask, restarts the loader on completion, and toasts on
 * error. The grid's empty view starts as a loading indicator and switches to a no-results text
 * after an even-numbered empty load.
 */
package pl.renlabex.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.renlabex.app.R;
import pl.renlabex.app.adapters.SearchResultsAdapter;
import pl.renlabex.app.ui.MainActivity;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import app.search.SearchSyncTask;
import app.search.SearchCursorLoader;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.listeners.GridColumnsLayoutListener;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.OnPaneChangedListener;
import logging.Logger2;

public class SearchResultsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private SwipeRefreshLayout swipeRefresh;
    private SearchResultsAdapter adapter;
    private GridView gridView;
    private TextView emptyText;
    private LinearLayout loadingView;
    private SearchReceiver receiver;
    /**
     * Counts every finished load since this instance was created. onLoadFinished uses it to decide
     * when an empty result should show the no-results text.
     */
    private int loadCount = 0;
    /**
     * Arguments of the latest search, reused by swipe refresh. It stays null until search runs.
     */
    private Bundle lastArgs = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.search_results_grid_fragment, container, false);
        emptyText = (TextView) rootView.findViewById(R.id.emptyList);

        showLoading(rootView);

        loadingView = (LinearLayout) rootView.findViewById(R.id.loadingView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color_1,
                R.color.swiperefresh_color_2, R.color.swiperefresh_color_3, R.color.swiperefresh_color_2);
        swipeRefresh.setOnRefreshListener(this);

        adapter = new SearchResultsAdapter(getActivity());
        gridView = (GridView) rootView.findViewById(R.id.searchList);
        gridView.setAdapter(adapter);
        // The empty view starts as the loading indicator, and onLoadFinished or search may swap
        // it.
        gridView.setEmptyView(loadingView);
        gridView.setOnItemClickListener(this);

        final GridColumnsLayoutListener layoutListener = new GridColumnsLayoutListener(getActivity(), rootView, gridView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        ((MainActivity) getActivity()).setOnPaneChangedListener(new OnPaneChangedListener() {
            @Override
            public boolean onPaneChanged(boolean narrow) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is registered on each resume and removed in onPause.
        receiver = new SearchReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.features.SearchGetRemote_COMPLETE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.features.SearchGetRemote_ERROR"));

        // Restarts with null arguments. The search below then restarts the same loader again with
        // filter-based arguments.
        reloadCursor();

        // Build search arguments using user's saved filters
        User user = Session.getCurrentUser(getActivity());
        Filter filter = Session.getCurrentFilter(getActivity());
        // A filter gender of "female" maps to "k" and any other value to "m". Distance 0 and
        // hasBirthday false are fixed here, unlike in the form.
        String gender = filter.gender.equals("female") ? "k" : "m";
        Bundle args = new Bundle();
        args.putString("gender", gender);
        args.putInt("distance", 0);
        args.putInt("ageStart", filter.ageStart);
        args.putInt("ageEnd", filter.ageEnd);
        args.putInt("page", 1);
        args.putInt("limit", 250);
        args.putBoolean("hasBirthday", false);
        if (user != null && user.lat != 0 && user.lng != 0) {
            args.putDouble("lat", user.lat);
            args.putDouble("lng", user.lng);
        }
        // Each resume runs a fresh forced search that replaces the arguments of any earlier
        // search.
        search(args);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void reloadCursor() {
        if (this.isAdded()) {
            this.getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getActivity() == null) return;

        // The values come from tags on the clicked cell view. The Integer cast requires the id tag
        // to be set.
        int itemId = (Integer) view.getTag(R.id.TAG_ID);
        String login = (String) view.getTag(R.id.TAG_LOGIN);

        if (itemId > 0 && login != null && login.length() > 0) {
            // Build open profile event and publish it
            ProfileOpenEvent event = new ProfileOpenEvent(itemId, login);
            EventBus2.getInstance().post(event);
        }
    }

    @Override
    public void onDestroyView() {
        if (gridView != null) {
            gridView.setAdapter(null);
            gridView = null;
        }
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The application context keeps the loader from holding a reference to the activity.
        Context context = getActivity().getApplicationContext();
        return new SearchCursorLoader(context, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        updateAdapter(data);
        // With this parity rule, empty loads 1 and 3 keep the loading view, while an empty load 2
        // or 4 switches to the no-results text.
        loadCount++;
        // Show the no results message only on every second load without results
        if (data.getCount() == 0 && loadCount % 2 == 0) {
            loadingView.setVisibility(View.GONE);
            gridView.setEmptyView(emptyText);
        }
        Logger2.debug(" " + data.getCount());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        updateAdapter(null);
    }

    private void updateAdapter(Cursor cursor) {
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
    }

    public void search(Bundle args) {
        // Resets the empty state to the loading indicator, so an earlier "no results" text is not
        // shown while the new search runs.
        emptyText.setVisibility(View.GONE);
        gridView.setEmptyView(loadingView);
        // The caller's bundle is changed in place, so "force" is also present in lastArgs and in
        // what SearchTopFragment receives.
        args.putBoolean("force", true);
        this.getLoaderManager().restartLoader(0, args, this);
        lastArgs = args;
        // Requires a SearchTopFragment in the searchTop container of the same activity.
        SearchTopFragment topFragment = (SearchTopFragment)
                getActivity().getSupportFragmentManager().findFragmentById(R.id.searchTop);
        topFragment.bindSearchArgs(args);
    }

    @Override
    public void onRefresh() {
        // Reuses lastArgs, which still carry "force" true from search.
        getLoaderManager().restartLoader(0, lastArgs, this);
    }

    private void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    private class SearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
                String request = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
                // Only SearchSyncTask turns the spinner on.
                if (SearchSyncTask.class.getName().equals(request)) {
                    setRefreshing(true);
                }
            } else if ("pl.renlabex.app.features.SearchGetRemote_COMPLETE".equals(action)) {
                setRefreshing(false);
                // reloadCursor restarts with null arguments, not with lastArgs.
                reloadCursor();
            } else if ("pl.renlabex.app.features.SearchGetRemote_ERROR".equals(action)) {
                setRefreshing(false);
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error_connection_problem), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
