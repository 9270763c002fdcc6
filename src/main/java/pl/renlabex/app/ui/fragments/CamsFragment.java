/*
 * Shows a grid of live cam users and routes taps to a stream-watching or broadcasting screen. The
 * list arrives either from the view model's UI state or from loader callbacks, and both paths end
 * in showCams. showCams swaps the skeleton placeholders out and fills the adapter. onCreateView
 * must run first, because it builds the adapter, refresh layout and RecyclerView that the later
 * callbacks touch; onDestroyView nulls them again, and the null checks throughout treat a null
 * adapter or layout as "view gone".
 */
package pl.renlabex.app.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import pl.renlabex.app.R;
import pl.fenrira.core.adapters.CamsAdapter;
import pl.fenrira.core.adapters.GridSpacingDecoration;
import pl.fenrira.core.device.FragmentHelper;
import pl.fenrira.core.device.ScrollAnimator;
import pl.fenrira.core.events.navargs.StreamArgs;
import pl.fenrira.core.features.cams.CamsLoader;
import pl.fenrira.core.models.CamsUser;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.ui.CamNativeActivity;
import pl.fenrira.core.ui.dialogs.FilterDialog;
import pl.fenrira.core.ui.helpers.DialogHelper;
import pl.fenrira.core.ui.helpers.SkeletonHelper;
import pl.fenrira.core.ui.views.StreamActivity;
import pl.fenrira.core.utils.AnalyticsLogger;
import pl.fenrira.core.utils.DeviceUtils;
import pl.fenrira.core.utils.ViewFinder;
import pl.fenrira.core.utils.interfaces.BaseFragment;
import pl.fenrira.core.utils.interfaces.CamsClickListener;
import pl.fenrira.core.utils.interfaces.ScrollableFragment;
import pl.fenrira.core.viewmodels.CamsUiState;
import pl.fenrira.core.viewmodels.CamsViewModel;

public class CamsFragment extends BaseFragment implements ScrollableFragment, SwipeRefreshLayout.OnRefreshListener,
        androidx.loader.app.LoaderManager.LoaderCallbacks<ArrayList<CamsUser>>, View.OnClickListener, CamsAdapter.OnCamClickListener, CamsClickListener {
    private RecyclerView recyclerView;
    /**
     * Built in onCreateView and set to null in onDestroyView; every method that fills it checks
     * for null first, so late results after the view is destroyed are dropped.
     */
    private CamsAdapter adapter;
    private AlertDialog dialog;
    private CamsViewModel viewModel;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Always false, so this fragment never claims the back press for itself.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    /**
     * Runs as the skeleton animation's finish callback, possibly after the fragment has left the
     * screen, hence the active check. If the view was destroyed meanwhile the adapter is null and
     * the user sees an error toast instead of a crash.
     */
    private void updateAdapter(ArrayList<CamsUser> users) {
        if (DeviceUtils.isFragmentActive(this)) {

            if (null != adapter) {
                adapter.setItems(users);
            } else Toast.makeText(getContext(), R.string.error_unknown_problem, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Maps each view-model state onto the UI: Success fills the grid, Error shows a toast, and
     * both stop the spinner; Loading only starts the spinner. Any other state type is ignored.
     */
    private void handleUiState(CamsUiState state) {
        if (state instanceof CamsUiState.Success) {
            // The state carries its data under a general type, and showCams needs an ArrayList, so
            // the cast assumes the view model stores one.
            showCams((ArrayList<CamsUser>) ((CamsUiState.Success)state).getData());
            setRefreshing(false);
        }else if (state instanceof CamsUiState.Error) {
            Toast.makeText(getContext(), R.string.error_unknown_problem, Toast.LENGTH_LONG).show();
            setRefreshing(false);
        }else if (state instanceof CamsUiState.Loading) {
            setRefreshing(true);
        }
    }

    /**
     * Null-safe, because a state can be observed before onCreateView has assigned the layout or
     * after it is torn down.
     */
    private void setRefreshing(boolean refreshing) {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Empties the adapter first, then lets SkeletonHelper swap the placeholder layout for the real
     * adapter with the cams animation. The real items are only set when that animation ends,
     * through updateAdapter.
     */
    private void showCams(ArrayList<CamsUser> users) {
        if (adapter == null)
            return;

        adapter.clear();
        SkeletonHelper.SkeletonAnimator skeletonAnimator = SkeletonHelper.swap(recyclerView, adapter);
        skeletonAnimator.setAnimation(R.anim.layout_cams_animation);
        skeletonAnimator.setOnFinish(() -> updateAdapter(users));
        // Without a running animation the items are set right away
        if (!skeletonAnimator.start())
            adapter.setItems(users);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<ArrayList<CamsUser>> loader, ArrayList<CamsUser> data) {
        showCams(data);
        getLoaderManager().a(loader.getId());
    }

    @Override
    public void onRetry() {
       onRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CamsViewModel.class);
        // Observing with the view lifecycle owner stops delivery when the view is destroyed, so
        // handleUiState does not run against released views.
        viewModel.getUiState().observe(getViewLifecycleOwner(), state -> handleUiState(state));
    }

    /**
     * The start-transmission button opens the broadcast screen; the filter bar opens the filter
     * dialog as a child fragment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startTransmission) {
            // Broadcasting is only offered from API level 18; older devices get a not-supported
            // toast.
            if (Build.VERSION.SDK_INT >= 18) {
                // Sends the local broadcast before navigating, so any listener for this action can
                // close its running instance before the new one starts.
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("killCurrentInstance"));
                try {
                    FragmentHelper.findNavController(this)
                            .navigate(R.id.destination_cam_stream);
                } catch (IllegalStateException e) {
                    // When no navigation controller can be found, an IllegalStateException is
                    // thrown and the stream screen is started as a plain activity instead.
                    startActivity(new Intent(getActivity(), StreamActivity.class));
                }
            } else
                Toast.makeText(getActivity(), getString(R.string.cams_sdk_notsupported), Toast.LENGTH_LONG).show();
        } else if (id == R.id.filterTopBar) {
            FilterDialog dialog = FilterDialog.newInstance(1, 2);
            DialogHelper.showDialog(getChildFragmentManager(), dialog, true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cams_fragment, container, false);

        refreshLayout = view.findViewById(R.id.swipeContainer);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color_1, R.color.swiperefresh_color_2,
                R.color.swiperefresh_color_3, R.color.swiperefresh_color_2);
        refreshLayout.setOnRefreshListener(this);

        // The transmission button is forced visible regardless of what the layout sets.
        view.findViewById(R.id.startTransmission).setVisibility(View.VISIBLE);
        view.findViewById(R.id.startTransmission).setOnClickListener(this);
        View bar = view.findViewById(R.id.filterTopBar);
        if (null != bar)
            bar.setOnClickListener(this);

        adapter = new CamsAdapter(new ArrayList<>(), this);
        // Small screens get 2 columns, others 3; the same count goes to the spacing decoration so
        // the gaps match the columns.
        int spanCount = DeviceUtils.isSmallScreen(getContext()) ? 2 : 3;


        recyclerView = view.findViewById(R.id.camsList);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources()
                .getDimensionPixelSize(R.dimen.PhotosGridItemSpace), spanCount,
                DeviceUtils.isSmallScreen(getContext()) ? 2 : 0));
        // Fixed size lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

        // Fills the list with 10 placeholder cells until the first data arrives and showCams swaps
        // them out.
        SkeletonHelper.showSkeleton(recyclerView, 10, R.layout.skeleton_cams_user);

        // The toolbar is looked up anywhere in the inflated tree, and the action bar is only set
        // when the layout contains one.
        Toolbar toolbar  = ViewFinder.INSTANCE.findChild(((ViewGroup) view) , Toolbar.class);
        if (null != toolbar)
            actionBar = new ToolbarActionBar(toolbar);

        return view;
    }


    /**
     * Releases the skeleton first (its failures are ignored), then detaches the adapter and drops
     * all view references so pending animation callbacks and observers find null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            try {
                SkeletonHelper.release(recyclerView);
            } catch (Exception ignored) {
            }
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (null != refreshLayout)
            refreshLayout.setOnRefreshListener(null);

        adapter = null;

        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Relies on viewModel, which is only assigned in onActivityCreated; the result comes back
     * through the observed UI state.
     */
    @Override
    public void onRefresh() {
        viewModel.refresh();
    }

    /**
     * Logs the screen on every resume, so returning from a stream counts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.trackScreen(getActivity(), "/kamerki");
    }

    /**
     * Does nothing unless an activity, view and user are all present and the user has a stream
     * URL.
     */
    @Override
    public void onCamClick(View view, CamsUser camsUser, ImageView avatar) {
        if ((getActivity() != null)  && null != view && null != camsUser)
            try {
                if (camsUser.streamUrl != null) {
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("killCurrentInstance"));
                    try {
                        NavController controller = FragmentHelper.findNavController(this);
                        Bundle bundle = new Bundle();
                        // The watch destination reads the user from the "streamArgs" key of this
                        // bundle.
                        bundle.putParcelable("streamArgs", new StreamArgs(camsUser, true));
                        controller.navigate(R.id.destination_cam_watch, bundle);
                    } catch (IllegalStateException e) {
                        // Without a navigation controller the same user is handed to
                        // CamNativeActivity as an extra instead.
                        Intent camActivity = new Intent(getActivity(), CamNativeActivity.class);
                        camActivity.putExtra("killOldPip", true);
                        camActivity.putExtra("camsUser", camsUser);

                        startActivity(camActivity);
                    }
                }
            } catch (Exception e) {
                // Any failure while opening the stream is only logged, so a tap never crashes the
                // list.
                timber.log.Timber.e("CamsFragment startActivityForResult exception: %s", e.getMessage());
            }
    }

    @Override
    public androidx.loader.content.Loader<ArrayList<CamsUser>> onCreateLoader(int id, Bundle args) {
        // Uses the application context, so the loader does not hold the fragment's activity, and
        // the filter saved in Session at creation time.
        return new CamsLoader(getContext().getApplicationContext(), Session.getCamsFilter(getContext().getApplicationContext()));
    }

    @Override
    public boolean scrollToTop() {

        // canScrollVertically(-1) is false when the list is already at its top; then nothing
        // scrolls and false tells the caller the request was not used.
        if (recyclerView != null && recyclerView.canScrollVertically(-1)) {
            ScrollAnimator.smoothScrollTo(recyclerView, 0, 750, new DecelerateInterpolator());
            return true;
        }
        return false;
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<ArrayList<CamsUser>> loader) {
        // A reset clears the grid by passing null through the same showCams path.
        showCams(null);
    }
}
