/*
 * Shows camera users in a grid that a CamsLoader fills through the LoaderManager. The loader
 * restarts on every resume and every pull-to-refresh. A local broadcast receiver, registered in
 * onResume and removed in onPause, turns the refresh spinner on and off from sync events. A
 * skeleton placeholder fills the grid until the first data arrives. Tapping a user opens
 * CamNativeActivity, and the start button opens LiveActivity.
 */
package pl.fenrira.core.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import logging.Logger2;
import pl.fenrira.core.AppResources.AnimRes;
import pl.fenrira.core.AppResources.ColorRes;
import pl.fenrira.core.AppResources.DimenRes;
import pl.fenrira.core.AppResources.IdRes;
import pl.fenrira.core.AppResources.LayoutRes;
import pl.fenrira.core.AppResources.StringRes;
import pl.fenrira.core.adapters.CamsAdapter;
import pl.fenrira.core.adapters.ItemDecorations;
import pl.fenrira.core.features.cams.CamsLoader;
import pl.fenrira.core.models.CamsUser;
import pl.fenrira.core.ui.CamNativeActivity;
import app.appbar.SkeletonHelper;
import pl.fenrira.core.ui.views.ExtendedButton;
import pl.renlabex.app.ui.LiveActivity;
import pl.fenrira.core.utils.Analytics;
import pl.fenrira.core.utils.FragmentUtils;
import pl.fenrira.core.utils.interfaces.BaseFragment;

public class CamsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, CamsAdapter.OnCamClickListener {

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private CamsAdapter adapter;
	private CamsReceiver receiver;
	private AlertDialog alertDialog;
	/**
	 * Created with the fragment, so its delayed button animation must be removed in onDestroyView.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.cams_fragment, container, false);

		refreshLayout = (SwipeRefreshLayout) v.findViewById(IdRes.swipeContainer);
		refreshLayout.setColorSchemeResources(
				ColorRes.swiperefresh_color_1,
				ColorRes.swiperefresh_color_2,
				ColorRes.swiperefresh_color_3,
				ColorRes.swiperefresh_color_2
		);
		refreshLayout.setOnRefreshListener(this);

		/* button for start direct transmission */
		v.findViewById(IdRes.startTransmission).setVisibility(View.VISIBLE);
		v.findViewById(IdRes.startTransmission).setOnClickListener(this);

		adapter = new CamsAdapter(new ArrayList<CamsUser>(), this);

		// Compact screens get 2 columns and others 3; the same count drives the spacing
		// decoration.
		int spans = FragmentUtils.isCompactScreen(getContext()) ? 2 : 3;

		recyclerView = (RecyclerView) v.findViewById(IdRes.camsList);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spans));
		recyclerView.addItemDecoration(new ItemDecorations.GridSpacingItemDecoration(getResources().getDimensionPixelSize(DimenRes.PhotosGridItemSpace), spans));
		recyclerView.setHasFixedSize(true);
		// Ten placeholder rows are shown until showCams replaces them with the loaded items.
		SkeletonHelper.showSkeleton(recyclerView, 10, LayoutRes.skeleton_cams_user);

		Analytics.trackScreen(getActivity(), "/kamerki");
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceivers();
		// Restarting rather than initialising the loader reloads the data on every return to the
		// fragment.
		getLoaderManager().restartLoader(0, null, this);
	}

	private void registerReceivers() {
		// The null check stops a second registration when onResume runs again. All three filters
		// use one receiver, so the single unregister in onPause removes them all.
		if (receiver == null) {
			receiver = new CamsReceiver();
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.SYNC_ACTION"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.features.cams.CamsGetRemote_COMPLETE"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("pl.renlabex.app.features.cams.CamsGetRemote_ERROR"));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The button expands after one second; extendStartButton checks isAdded in case the
		// fragment was detached meanwhile.
		handler.postDelayed(() -> extendStartButton(), 1000);
	}

	private void extendStartButton() {
		if (isAdded()) {
			ExtendedButton button = (ExtendedButton) getView().findViewById(IdRes.startTransmission);
			button.setExtended(true);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the pending button animation so it cannot run after the view is gone.
		handler.removeCallbacksAndMessages(null);
		if (recyclerView != null) {
			try {
				SkeletonHelper.clearSkeleton(recyclerView);
			} catch (Exception e) { }
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(null);
		}
		adapter = null;
		// The dialog reference is cleared only if dismiss does not throw.
		if (alertDialog != null) {
			try {
				alertDialog.dismiss();
				alertDialog = null;
			} catch (Exception ex) { }
		}
	}

	@Override
	public void onRefresh() {
		getLoaderManager().restartLoader(0, null, this);
	}

	private void showCams(ArrayList<CamsUser> products) {
		if (adapter == null) {
			return;
		}

		// If the skeleton builder shows its animation, the items are set later by the restore
		// action through setCamsData. Otherwise they are set at once.
		adapter.clear();
		if (!SkeletonHelper.skeletonBuilder(recyclerView, adapter)
			.setLayoutAnimation(pl.fenrira.core.R.anim.layout_cams_animation)
			.setRestoreAction(() -> setCamsData(products))
			.show()) {
			adapter.setItems(products);
		}
	}

	private void setCamsData(ArrayList cams) {
		// The restore action can run late, so it is skipped when the fragment is no longer active.
		if (!FragmentUtils.isActive(this)) {
			return;
		}

		if (adapter != null) {
			adapter.setItems(cams);
		} else {
			Toast.makeText(getContext(), StringRes.error_unknown_problem, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public Loader<ArrayList<CamsUser>> onCreateLoader(int i, Bundle bundle) {
		return new CamsLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The loader callbacks use raw types, so the loader and its result are cast back to their
		// typed forms here.
		deliverCams((Loader<ArrayList<CamsUser>>) loader, (ArrayList<CamsUser>) data);
	}

	public void deliverCams(Loader<ArrayList<CamsUser>> loader, ArrayList<CamsUser> data) {
		showCams(data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// A reset loader passes null, which clears the adapter and hands null to the skeleton
		// path.
		showCams(null);
	}

	private void setRefreshing(boolean value) {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(value);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == IdRes.startTransmission) {
			// Live transmission needs API 18 (JELLY_BEAN_MR2) or newer; older devices get a toast
			// instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				Intent i = new Intent(getActivity(), LiveActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(getActivity(), getString(StringRes.cams_sdk_notsupported), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCamSelected(View v, CamsUser user, ImageView imageView) {
		if (getActivity() == null || v == null) {
			return;
		}

		try {
			// Users without a stream URL are ignored. Any exception while starting the activity is
			// logged and does not reach the caller.
			if (user != null && user.streamUrl != null) {

				Intent intent = new Intent(getActivity(), CamNativeActivity.class);
				intent.putExtra("streamUrl", user.streamUrl);
				intent.putExtra("streamName", user.name);
				intent.putExtra("roomId", user.roomId);
				intent.putExtra("streamAge", user.age);
				intent.putExtra("userId", user.userId);
				intent.putExtra("camsUser", user);
				startActivity(intent);
			}
		} catch (Exception e) {
			Logger2.logMessage("CamsFragment startActivityForResult exception: %s", e.getMessage());
		}
	}

	private class CamsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			String action = intent.getAction();

			// A sync broadcast starts the spinner only when its feature extra names CamsLoader's
			// class. COMPLETE and ERROR always stop it, and ERROR also shows a toast while the
			// fragment is attached.
			if ("pl.renlabex.app.SYNC_ACTION".equals(action)) {
				String featureClassName = intent.getStringExtra("pl.renlabex.app.SYNC_FEATURE");

				if (CamsLoader.class.getName().equals(featureClassName)) {
					setRefreshing(true);
				}
			} else if ("pl.renlabex.app.features.cams.CamsGetRemote_COMPLETE".equals(action)) {
				setRefreshing(false);
			} else if ("pl.renlabex.app.features.cams.CamsGetRemote_ERROR".equals(action)) {
				setRefreshing(false);

				if (isAdded() && getActivity() != null) {
					Toast.makeText(getActivity(), getString(StringRes.error_connection_problem), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
