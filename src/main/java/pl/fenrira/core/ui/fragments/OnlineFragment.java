/*
 * Shows the users who are online in a RecyclerView fed by a cursor loader with id 0, with
 * pull-to-refresh and paging driven by LoadMoreEvent. Every load (first page, forced refresh,
 * later page) restarts that one loader with different arguments, and onLoadFinished swaps the new
 * cursor into the adapter. Local broadcasts about the sync switch the refresh spinner, reload the
 * first page when the sync completes, or show a toast when it fails. The receiver and the event
 * bus subscription exist only between onResume and onPause. The scroll position is kept in
 * savedLayoutState, captured on pause and on save, and reapplied by whichever of onResume,
 * onCursorLoaded or onGlobalLayout first finds the adapter non-empty, then cleared so it is
 * applied once.
 */
package pl.fenrira.core.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import pl.fenrira.core.AppResources;
import pl.fenrira.core.adapters.UsersAdapter;
import pl.fenrira.core.events.LoadMoreEvent;
import pl.fenrira.core.events.profil.ProfileOpenEvent;
import pl.fenrira.core.features.SyncLocalBroadcastReceiver;
import pl.fenrira.core.features.online.OnlineCursorLoader;
import pl.fenrira.core.features.online.OnlineSyncFeature;
import pl.fenrira.core.ui.listeners.ListLayoutListener;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.EventBus2;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.ViewUtils;

public class OnlineFragment extends BaseFragment
		implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener, UsersAdapter.OnItemClickListener {

	private UsersAdapter     adapter;
	private OnlineReceiver   receiver;
	private ListLayoutListener layoutListener;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Gates only the restore in onGlobalLayout; it is set on show, on hide and whenever a non-null
	 * cursor arrives, and cleared after a restore there.
	 */
	private boolean            pendingRestore = false;
	/**
	 * Layout manager state still waiting to be reapplied; null means nothing is pending.
	 */
	private Parcelable         savedLayoutState;
	/**
	 * Last offset requested through LoadMoreEvent, reset to 0 by a refresh, so a repeated offset
	 * is not loaded twice.
	 */
	private int                currentPage    = 0;

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// onCursorLoaded is public and does the actual work, so it can also be called outside the
		// loader callbacks.
		onCursorLoaded(loader, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(AppResources.LayoutRes.users_view, container, false);
		ViewUtils.prepareView(rootView, 5);

		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(AppResources.IdRes.swipeContainer);
		swipeRefresh.setColorSchemeResources(AppResources.ColorRes.swiperefresh_color_1, AppResources.ColorRes.swiperefresh_color_2, AppResources.ColorRes.swiperefresh_color_3, AppResources.ColorRes.swiperefresh_color_2);
		swipeRefresh.setOnRefreshListener(this);

		adapter = new UsersAdapter(getActivity(), this);

		recyclerView = (RecyclerView) rootView.findViewById(AppResources.IdRes.usersList);
		recyclerView.setAdapter(adapter);
		// Listening to the list's own layout passes lets onGlobalLayout restore the scroll once
		// items are laid out; onDestroyView removes this registration.
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		layoutListener = new ListLayoutListener(getActivity(), rootView, recyclerView, adapter);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		Analytics.trackScreen(getActivity(), "/online");

		// The first load passes null arguments, so it has neither the force flag nor a page
		// number.
		loadFirstPage();
		return rootView;
	}

	@Override
	public void onShown() {
		super.onShown();
		if (recyclerView != null) {
			recyclerView.requestLayout();
		}
		if (getView() != null) {
			// The layout listener is removed before it is added again on every show, so the
			// tree observer holds it only once.
			getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		// Lets the next layout pass reapply savedLayoutState, if one is held, after the fragment
		// becomes visible.
		pendingRestore = true;
	}

	@Override
	public void onHidden() {
		super.onHidden();
		if (recyclerView != null) {
			recyclerView.requestLayout();
		}
		if (getView() != null) {
			getView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
			getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
		pendingRestore = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (recyclerView != null && recyclerView.getLayoutManager() != null) {
			// Also kept in the field, so a restore within the same instance does not depend on the
			// bundle.
			savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
			outState.putParcelable("ONLINE_SAVE_STATE_POSITION", savedLayoutState);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Same key as onSaveInstanceState; onActivityCreated runs before onResume, so the state is
		// in place for the restore there.
		if (savedInstanceState != null && savedInstanceState.containsKey("ONLINE_SAVE_STATE_POSITION")) {
			savedLayoutState = savedInstanceState.getParcelable("ONLINE_SAVE_STATE_POSITION");
		}
	}

	@Override
	public void onDestroyView() {
		if (recyclerView != null) {
			// Detaching the adapter and the layout listener cuts the destroyed view's links to
			// this fragment; nulling recyclerView makes later null checks skip the list.
			recyclerView.setAdapter(null);
			recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			recyclerView = null;
		}
		if (swipeRefresh != null) {
			swipeRefresh.setOnRefreshListener(null);
		}
		super.onDestroyView();
	}

	private void setRefreshing(boolean isRefreshing) {
		// Broadcasts can arrive after the view is gone, so a missing swipe layout is ignored.
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(isRefreshing);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceivers();
		// Restores only when the list already has items; otherwise the state is kept for
		// onCursorLoaded or onGlobalLayout to apply once data arrives.
		if (savedLayoutState != null && recyclerView != null && recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
			recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
			savedLayoutState = null;
		}
		// The sync check decides on each resume whether a forced server refresh runs.
		if (SyncLocalBroadcastReceiver.shouldSync("OnlineGetRemote")) {
			refreshFromServer();
		}
		// LoadMoreEvent reaches onLoadMoreDataEvent only while the fragment is resumed.
		EventBus2.getInstance().register(this);
	}

	private void registerReceivers() {
		// One receiver object is registered for three actions; the single unregister in onPause
		// removes it from all of them.
		if (receiver == null) {
			receiver = new OnlineReceiver();
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.OnlineGetRemote_COMPLETE"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.OnlineGetRemote_ERROR"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
			receiver = null;
		}
		if (recyclerView != null && recyclerView.getLayoutManager() != null) {
			// Capturing the position here lets onResume or onCursorLoaded put the list back where
			// it was.
			savedLayoutState = recyclerView.getLayoutManager().onSaveInstanceState();
		}
		EventBus2.getInstance().unregister(this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// args is null for the first page, or carries "force" and optionally "page".
		return new OnlineCursorLoader(getActivity().getApplicationContext(), args);
	}

	public void onCursorLoaded(Loader<Cursor> cpl, Cursor c) {
		swapCursor(c);
		if (recyclerView != null) {
			recyclerView.invalidate();
			recyclerView.requestLayout();
			if (savedLayoutState != null && recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
				recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
				savedLayoutState = null;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A null cursor empties the adapter and, unlike new data, does not arm pendingRestore.
		swapCursor(null);
	}

	private void swapCursor(Cursor cursor) {
		if (adapter != null) {
			adapter.swapCursor(cursor);
		}
		if (cursor != null) {
			// New data changes the layout, so the next layout pass may restore the saved position.
			pendingRestore = true;
		}
	}

	public void refreshFromServer() {
		if (isAdded()) {
			// onRefresh uses getLoaderManager, which needs the fragment to be attached.
			onRefresh();
		}
	}

	private void loadFirstPage() {
		if (isAdded()) {
			// restartLoader with null arguments drops the force flag and page from any earlier
			// request.
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public void onRefresh() {
		// Example: after paging to offset 400, a refresh sets currentPage to 0 and reloads without
		// a page, so a later LoadMoreEvent with offset 400 is loaded again.
		currentPage = 0;
		Bundle args = new Bundle();
		args.putBoolean("force", true);
		getLoaderManager().restartLoader(0, args, this);
	}

	private class OnlineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
				String featureName = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");
				// SYNC_ACTION carries a feature name; only OnlineSyncFeature turns the spinner on.
				if (OnlineSyncFeature.class.getName().equals(featureName)) {
					setRefreshing(true);
				}
			} else if ("pl.renlabex.app.OnlineGetRemote_COMPLETE".equals(action)) {
				setRefreshing(false);
				// After a completed sync the list is reloaded through the loader without the force
				// flag.
				loadFirstPage();
			} else if ("pl.renlabex.app.OnlineGetRemote_ERROR".equals(action)) {
				setRefreshing(false);
				// getString needs an attached fragment, so the toast is skipped once detached.
				if (isAdded() && getActivity() != null) {
					Toast.makeText(getActivity(), getString(AppResources.StringRes.error_connection_problem), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onItemClick(View v, int position) {
		// The row view carries the user's fields as tags keyed by resource ids; the int casts
		// unbox Integer tags, so a row missing one of them throws NullPointerException here.
		int id = (int) v.getTag(AppResources.IdRes.TAG_ID);
		String login = (String) v.getTag(AppResources.IdRes.TAG_LOGIN);
		String gender = (String) v.getTag(AppResources.IdRes.TAG_GENDER);
		String city = (String) v.getTag(AppResources.IdRes.TAG_CITY);
		int age = (int) v.getTag(AppResources.IdRes.TAG_AGE);
		int avatarId = (int) v.getTag(AppResources.IdRes.TAG_AVATAR_ID);
		// A profile opens only for a positive id and a non-empty login; the event also carries the
		// adapter's current items.
		if (id > 0 && login != null && login.length() > 0 && getActivity() != null) {
			ProfileOpenEvent postData = new ProfileOpenEvent.Builder()
					.setId(id)
					.setLogin(login)
					.setGender(gender)
					.setCity(city)
					.setAge(age)
					.setAvatarId(avatarId)
					.setItems(adapter.getItems())
					.build();
			EventBus2.getInstance().post(postData);
		}
	}

	@Override
	public void onGlobalLayout() {

		// Runs on every layout pass of the list, and restores at most once for each arming of
		// pendingRestore, and only when items exist.
		if (savedLayoutState != null && recyclerView != null && pendingRestore && recyclerView.getLayoutManager() != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
			recyclerView.getLayoutManager().onRestoreInstanceState(savedLayoutState);
			pendingRestore = false;
			savedLayoutState = null;
		}
	}

	@Subscribe
	public void onLoadMoreDataEvent(LoadMoreEvent loadMoreEvent) {
		int offset = loadMoreEvent.getOffset();
		// Example: offset 450 with currentPage 0 requests page 450 / 200 + 1 = 3 by integer
		// division; the same offset arriving again is ignored, and offset 0 while currentPage is 0
		// loads nothing.
		if (currentPage != offset) {
			currentPage = offset;
			Bundle args = new Bundle();
			args.putBoolean("force", true);
			// pages hold 200 users each and are numbered from 1
			args.putInt("page", (offset / 200) + 1);
			getLoaderManager().restartLoader(0, args, this);
		}
	}
}
