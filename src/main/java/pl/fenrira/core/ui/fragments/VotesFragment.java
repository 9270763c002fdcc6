/*
 * Shows the current user's votes in a RecyclerView that is filled from a cursor by a loader, with
 * pull-to-refresh, paging and restoring the list position. onCreate clears the unread vote
 * counter, and onCreateView builds the views and starts either a forced refresh or a plain load.
 * While the fragment is resumed, a local broadcast receiver and the event bus are registered: sync
 * broadcasts turn the spinner on and off and reload, and CountHolder events request further pages.
 * Each finished load goes through bindCursor and then toggles the loading and empty views. The
 * shared listPosition and dataLoaded fields let either onGlobalLayout or handleLoadFinished
 * restore a scroll position saved earlier.
 */
package pl.fenrira.core.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.fenrira.core.R;
import pl.fenrira.core.adapters.VotesAdapter;
import app.values.CountHolder;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.votes.VotesFeature;
import pl.fenrira.core.features.votes.VotesLoader;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.listeners.ListLayoutListener;
import pl.fenrira.core.ui.dialogs.SolnoTixDialog;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.StarDialogHelper;

/**
 * Fragment z listą głosów.
 */
public class VotesFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, VotesAdapter.OnItemClickListener {

	private View rootView;
	private LinearLayout loadingContainer;
	private LinearLayout emptyContainer;
	private SwipeRefreshLayout swipeRefresh;

	private RecyclerView votesList;
	private VotesAdapter adapter;

	/**
	 * Counts loads that returned zero rows and is never reset; the empty view appears only once
	 * this count is greater than emptyThreshold.
	 */
	private int emptyLoads = 0;
	private int emptyThreshold = 0;
	/**
	 * Becomes true once a bound cursor has any row, after which bindCursor stops scanning for
	 * avatars.
	 */
	private boolean hasLoadedRows = false;
	/**
	 * Set in onCreate when a positive vote counter was cleared, so onCreateView forces a refresh
	 * instead of a plain load.
	 */
	private boolean countersUpdated = false;
	private ListLayoutListener layoutListener;

	// Pozycja listy przywracana po ponownym utworzeniu widoku
	private Parcelable listPosition;
	/**
	 * Must be true for onGlobalLayout to restore listPosition; it is set by binding a non-null
	 * cursor or selecting the tab, and cleared after a restore.
	 */
	private boolean dataLoaded;

	/**
	 * Holds the last count taken from a CountHolder event rather than a page number; a repeated
	 * count is ignored.
	 */
	private int currentPage = 0;

	private SolnoTixDialog starDialog;

	/**
	 * Non-null only while registered, which keeps registerReceivers from registering twice.
	 */
	private VotesReceiver receiver;

	/**
	 * onRefresh uses the loader manager, so the refresh is skipped while the fragment is not
	 * attached.
	 */
	public void refreshIfAdded() {
		if (isAdded()) {
			onRefresh();
		}
	}

	@Override
	public void onItemClick(View item, int position) {
		if (getActivity() == null)
			return;

		int userId = (Integer) item.getTag(R.id.TAG_USER_ID);
		String nick = (String) item.getTag(R.id.TAG_LOGIN);
		String url = (String) item.getTag(R.id.TAG_URL);

		// A positive id with a usable login opens that profile; a negative id with the
		// hidden-profile login opens a dialog with that row's avatar instead.
		if (userId > 0 && nick != null && nick.length() > 0
				&& !nick.equalsIgnoreCase(getString(R.string.konto_usuniete))) {
			EventBus2.getInstance().post(new ProfileOpenEvent(userId, nick));
		}
		else if (nick != null && userId < 0 && nick.equalsIgnoreCase(getString(R.string.ukryty_profil))) {
			starDialog = new SolnoTixDialog.SolnoTixDialogBuilder()
					.setFacesUsersIds(new int[] { userId }).setAvatars(new String[] { url })
					.setTitleResId(R.string.votes_star_title)
					.setMessageResId(R.string.votes_star_message)
					.setType(4).build();
			DialogHelper.showDialog(getFragmentManager(), starDialog);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Counters counters = Session.getCurrentCounters(getActivity().getApplicationContext());
		// The counter is cleared, saved and broadcast only when it was positive, so opening the
		// screen again with zero unread votes sends nothing.
		if (counters.votes > 0) {
			counters.votes = 0;
			countersUpdated = true;
			Session.setCurrentCounters(counters, getActivity().getApplicationContext());

			Intent intent = new Intent();
			intent.setAction("pl.renlabex.app.UPDATE_COUNTERS");
			getActivity().getApplicationContext().sendBroadcast(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.users_view, container, false);
		// Starts without avatars; bindCursor calls the helper again with avatar URLs once rows are
		// loaded.
		StarDialogHelper.showStarDialog(rootView, 1);

		emptyContainer = (LinearLayout) rootView.findViewById(R.id.emptyView);
		initEmptyView(rootView);

		loadingContainer = (LinearLayout) rootView.findViewById(R.id.loadingView);
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		swipeRefresh.setColorSchemeResources(R.color.swiperefresh_color_1,
				R.color.swiperefresh_color_2,
				R.color.swiperefresh_color_3,
				R.color.swiperefresh_color_2);

		swipeRefresh.setOnRefreshListener(this);

		adapter = new VotesAdapter(getActivity(), this);
		votesList = (RecyclerView) rootView.findViewById(R.id.usersList);
		votesList.setAdapter(adapter);

		// The fragment itself listens for layouts so it can restore the list position; it is
		// removed again in onDestroyView.
		votesList.getViewTreeObserver().addOnGlobalLayoutListener(this);

		/*
		 * Poniższa klasa odpowiada za obsługę i zmianę wysokości listy
		 */
		layoutListener = new ListLayoutListener(getActivity(), rootView, votesList, adapter);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		Analytics.trackScreen(getActivity(), "/glosy");

		// A cleared counter means new votes may exist, so the loader is restarted with the force
		// and refresh flags; otherwise it starts with no arguments.
		if (countersUpdated) {
			refreshIfAdded();
		}
		else {
			loadVotes();
		}
		return rootView;
	}

	@Override
	public void onTabSelected() {
		super.onTabSelected();

		if (votesList != null) {
			votesList.requestLayout();
		}

		if (getView() != null) {
			// Removing before adding keeps the listener from being registered twice when the tab
			// is selected repeatedly.
			getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		// Allows the next onGlobalLayout to restore a saved position even if no new cursor
		// arrives.
		dataLoaded = true;
	}

	@Override
	public void onTabReselected() {
		super.onTabReselected();

		if (votesList != null) {
			votesList.requestLayout();
		}

		if (getView() != null) {
			getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		dataLoaded = true;
	}

	@Override
	public void onDestroyView() {
		if (votesList != null) {
			// Detaching the adapter and the layout listener stops the list from holding this
			// fragment after its view is gone; the null field makes later callbacks skip list
			// work.
			votesList.setAdapter(null);
			votesList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			votesList = null;
		}
		super.onDestroyView();
	}

	private void registerReceivers() {
		if (receiver == null) {
			receiver = new VotesReceiver();
			// One receiver handles three actions; a single unregisterReceiver call in onPause
			// removes it from all of them.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
					new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
					new IntentFilter("pl.renlabex.app.VotesGetRemote"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
					new IntentFilter("pl.renlabex.app.VotesGetRemote_ERROR"));

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		registerReceivers();
		// Registered here and unregistered in onPause, so broadcasts and bus events arrive only
		// while the fragment is resumed.
		EventBus2.getInstance().register(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		if (starDialog != null) {
			starDialog.dismiss();
			starDialog = null;
		}

		if (receiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
			receiver = null;
		}

		// Store the current list position
		if (votesList != null && votesList.getLayoutManager() != null)
			listPosition = votesList.getLayoutManager().onSaveInstanceState();

		EventBus2.getInstance().unregister(this);
	}

	private void loadVotes() {
		if (isAdded()) {
			// Passing null arguments gives the loader an empty Bundle through onCreateLoader, so
			// no force or refresh flag is set.
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	private void setRefreshing(boolean refreshing) {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(refreshing);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to zero lets the next CountHolder event with any nonzero count load a page
		// again.
		currentPage = 0;
		Bundle data = new Bundle();
		data.putBoolean("force", true);
		data.putBoolean("refresh", true);
		getLoaderManager().restartLoader(0, data, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		// The loader always receives a non-null Bundle.
		Bundle params = data == null ? new Bundle() : data;
		return new VotesLoader(getActivity(), params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The callbacks are implemented with raw types, so the result is cast to Cursor here.
		handleLoadFinished(loader, (Cursor) data);
	}

	public void handleLoadFinished(Loader<Cursor> loader, Cursor c) {
		logging.Logger2.d("VotesFragment -> onLoadFinished %d", c.getCount());
		bindCursor(c);
		if (c.getCount() == 0) {
			emptyLoads++;
			// With the threshold at 0, the first empty load shows the empty view; after a
			// broadcast sets it to 1, the view stays hidden until emptyLoads reaches 2.
			if (emptyLoads > emptyThreshold) {
				loadingContainer.setVisibility(View.GONE);
				emptyContainer.setVisibility(View.VISIBLE);
			}
		}
		else {
			loadingContainer.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.GONE);
			if (votesList != null) {
				votesList.invalidate();
				votesList.requestLayout();
				// Restore previous state
				if (listPosition != null && votesList.getLayoutManager() != null
						&& votesList.getAdapter() != null
						&& votesList.getAdapter().getItemCount() > 0) {
					votesList.getLayoutManager().onRestoreInstanceState(listPosition);
					listPosition = null;
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// A null cursor empties the adapter but leaves hasLoadedRows and dataLoaded as they are.
		bindCursor(null);
	}

	private void bindCursor(final Cursor c) {
		if (adapter != null) {
			// Walks the cursor until rows have first been seen, collecting avatar URLs of at most
			// three hidden-profile rows; for example, rows A, hidden, B, hidden, hidden, hidden
			// stop at the fifth row with three URLs.
			if (!hasLoadedRows && c != null) {
				ArrayList<String> avatars = new ArrayList<String>();
				while (c.moveToNext()) {
					hasLoadedRows = true;
					String name =
							c.getString(c.getColumnIndex("login"));
					if (name
							.equalsIgnoreCase(getString(R.string.ukryty_profil))) {
						String url =
								c.getString(c.getColumnIndex("avatar_url"));
						avatars.add(url);
						if (avatars.size() >= 3)
							break;
					}
				}

				// Moves the cursor back to its first row after the scan, before the adapter
				// receives it.
				c.moveToFirst();
				String[] urls = new String[avatars.size()];
				avatars.toArray(urls);
				// An empty cursor leaves hasLoadedRows false, so the helper gets no avatars and
				// the scan runs again on the next load.
				if (hasLoadedRows)
					StarDialogHelper.showStarDialog(rootView, 1, urls);
				else
					StarDialogHelper.showStarDialog(rootView, 1);
			}
			adapter.changeCursor(c);
		}

		if (c != null) {
			dataLoaded = true;
		}
	}

	@Override
	public void onGlobalLayout() {
		// Check we have a saved list position, which is only non-null if onPause() has been called
		if (listPosition != null && votesList != null && dataLoaded
				&& votesList.getLayoutManager() != null && votesList.getAdapter() != null
				&& votesList.getAdapter().getItemCount() > 0) {
			// ... and if we do, restore it ...
			votesList.getLayoutManager().onRestoreInstanceState(listPosition);
			// ... and forget the position (as we've restored from it). This ensures we play nicely
			// with any other instance state saving
			dataLoaded = false;
			listPosition = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (votesList != null && votesList.getLayoutManager() != null) {
			listPosition = votesList.getLayoutManager().onSaveInstanceState();
			// Also written to the state bundle under the key that onActivityCreated reads back
			// after recreation.
			outState.putParcelable("VotesListPosition", listPosition);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("VotesListPosition")) {
			listPosition = savedInstanceState.getParcelable("VotesListPosition");
		}
	}

	@Override
	public void onClick(View v) {
		// The upload button opens the current user's own profile; with no session user it does
		// nothing.
		if (v.getId() == R.id.uploadBtn) {
			User user = Session.getCurrentUser(getActivity());
			if (user == null) {
				return;
			}
			EventBus2.getInstance().post(new ProfileOpenEvent(user, true));
		}
	}

	@Subscribe
	public void onLoadMoreDataEvent(CountHolder event) {
		int nextPage = event.getCount();
		if (currentPage != nextPage) {
			currentPage = nextPage;
			Bundle params = new Bundle();
			params.putBoolean("force", true);
			params.putBoolean("refresh", true);
			// The count maps to a 1-based page of 200 items: 199 gives page 1, 200 gives 2, 450
			// gives 3.
			params.putInt("page", (nextPage / 200) + 1);
			getLoaderManager().restartLoader(0, params, this);
		}
	}


	private class VotesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast, even one with a null intent, raises the threshold, so one more empty
			// load is tolerated before the empty view is shown.
			emptyThreshold = 1;
			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
				String feature = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
				// Only a sync of the votes feature, matched by its class name, turns the spinner
				// on.
				if (VotesFeature.class.getName().equals(feature)) {
					setRefreshing(true);
				}
			}
			else if ("pl.renlabex.app.VotesGetRemote".equals(action)) {
				setRefreshing(false);
				// When the remote fetch is done, the spinner stops and the loader is restarted to
				// read the fresh data.
				loadVotes();
			}
			else if ("pl.renlabex.app.VotesGetRemote_ERROR".equals(action)) {
				setRefreshing(false);
				// The toast needs an attached activity, so it is skipped after the fragment is
				// detached.
				if (isAdded() && getActivity() != null) {
					Toast.makeText(
							getActivity(),
							getString(R.string.error_connection_problem),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
