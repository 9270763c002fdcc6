/*
 * Shows the guests of a camera transmission in a bottom sheet, with a running transmission timer
 * and a guest counter. ViewHelper holds the sheet's views. It switches the list between a frozen
 * skeleton placeholder and a real GuestListAdapter, and it keeps the counter in step with adapter
 * inserts and removals. On a fresh start the fragment shows a four-row skeleton. After recreation
 * it rebuilds the adapter from the saved list. Once the view exists, an activity-scoped
 * CamsViewModel feeds guest lists into updateGuests. Tapping a guest closes the sheet and posts a
 * menu event with that guest.
 */
package pl.fenrira.core.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;
import java.util.Locale;

import pl.fenrira.core.viewmodels.CamsViewModel;
import pl.fenrira.core.events.cams.CamsEvent;
import pl.fenrira.core.IdRes;
import pl.fenrira.core.LayoutRes;
import pl.fenrira.core.models.CamGuest;
import pl.fenrira.core.adapters.GuestListAdapter;
import app.media.SkeletonAdapter;
import pl.fenrira.core.ui.views.ItemClickHelper;
import pl.fenrira.core.utils.IntervalTimer;
import pl.fenrira.core.utils.EventBus2;

public class CamGuestDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private CamsViewModel viewModel;
    private GuestListAdapter guestAdapter;
    private ViewHelper viewHelper;

    private static class ViewHelper implements LifecycleObserver {
        /**
         * Fires updateTiming with the current value; it is stopped in release so it does not
         * outlive the view.
         */
        final IntervalTimer countdownTimer;
        final View closeButton;
        final View rootView;
        final RecyclerView guestList;
        final TextView timingText;
        final TextView counterText;

        /**
         * Only the close button is bound, which is why the fragment's onClick checks only
         * closeButton.
         */
        final int[] clickableIds = new int[]{
				IdRes.close
		};

        ItemClickHelper itemTouchListener;

        /**
         * Handles only range inserts and removals; updateGuests also sets the counter after
         * setItems, so any other notification still leaves it correct.
         */
        final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onGuestsChanged();
            }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onGuestsChanged();
            }
        };

        ViewHelper(View rootView) {
            countdownTimer = new IntervalTimer(timeLeft -> {
                updateTiming(timeLeft);
            }, 250);
            this.rootView = rootView;
            guestList = rootView.findViewById(IdRes.guest_list);
            timingText = rootView.findViewById(IdRes.cams_transmission_timing);
            counterText = rootView.findViewById(IdRes.cams_counter);
            closeButton = rootView.findViewById(IdRes.close);
        }

        private void setupItemClick() {
            // Taps on the row read the adapter at tap time. A non-null guest clicks the close
            // button, which dismisses through the fragment's onClick, and then posts the menu
            // event with the guest under "camsUser".
            itemTouchListener = new ItemClickHelper(guestList, new ItemClickHelper.ItemClickListener() {
                @Override
                public void onItemClick(View layout, int position) {
                    super.onItemClick(layout, position);
                    Bundle params = new Bundle();
                    CamGuest user = ((GuestListAdapter)guestList.getAdapter()).getItem(position);
                    if(user != null) {
                        params.putParcelable("camsUser", user);
                        closeButton.performClick();
                        CamsEvent menuEvent = new CamsEvent("cams.sa.openGuestMenu");
                        menuEvent.setData(params);
                        EventBus2.getInstance().post(menuEvent);
                    }
                }
            });
        }

        void release() {
            // The observer is only ever registered on real adapters. An IllegalStateException from
            // unregistering one that was never registered is ignored.
            if(guestList.getAdapter() != null && !(guestList.getAdapter() instanceof SkeletonAdapter)) {
                try {
                    guestList.getAdapter().unregisterAdapterDataObserver(adapterObserver);
                } catch(IllegalStateException e) {}
            }
            guestList.setAdapter(null);
            itemTouchListener = null;
            countdownTimer.stop();
        }

        Context getViewContext() {
            return rootView.getContext();
        }

        boolean isSkeletonShown() {
            return guestList.getAdapter() instanceof SkeletonAdapter;
        }

        void showGuests(RecyclerView.Adapter adapter) {
            // Creates the layout manager once. It must exist before onViewCreated restores the
            // saved list state.
            if(guestList.getLayoutManager() == null) {
                guestList.setLayoutManager(new LinearLayoutManager(getViewContext(),
                        RecyclerView.VERTICAL, false));
            }
            // Leaving the skeleton undoes the freeze set by showSkeleton and animates the real
            // rows in.
            if(isSkeletonShown()) {
                guestList.scheduleLayoutAnimation();
                guestList.setLayoutFrozen(false);
            }
            // The observer moves from the old adapter to the new one, so a single adapter receives
            // it at a time.
            if(guestList.getAdapter() != null && !(guestList.getAdapter() instanceof SkeletonAdapter)) {
                guestList.getAdapter().unregisterAdapterDataObserver(adapterObserver);
            }
            guestList.setAdapter(adapter);
            // The old touch listener is dropped before a new ItemClickHelper is made. Repeated
            // calls therefore do not stack tap handlers, and the skeleton gets none.
            guestList.removeOnItemTouchListener(itemTouchListener);
            if(adapter != null && !(adapter instanceof SkeletonAdapter)) {
                setCounter(adapter.getItemCount());
                setupItemClick();
                guestList.addOnItemTouchListener(itemTouchListener);
                adapter.registerAdapterDataObserver(adapterObserver);
            }
            else
                setCounter(0);
        }

        void bindClicks(View.OnClickListener listener) {
            for(int id : clickableIds) {
                View view = rootView.findViewById(id);
                if(view != null)
                    view.setOnClickListener(listener);
            }
        }

        void updateTiming(long timerValue) {
            // Treats the value as milliseconds: 125000 gives 2 minutes and 5 seconds, shown as
            // "02:05". Minutes wrap at 60, so 3725000 also shows "02:05".
            long seconds = (timerValue / 1000) % 60;
			long minutes = (timerValue / 60000) % 60;
			timingText.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
        }

        void onGuestsChanged() {
            if(guestList != null && guestList.getAdapter() != null)
                setCounter(guestList.getAdapter().getItemCount());
        }

        void setCounter(int value) {
            // Negative counts are shown as 0.
            value = Math.max(0, value);
            counterText.setText(String.valueOf(value));
        }

        /**
         * The skeleton rows count as 0 guests. The list is frozen after showGuests so the
         * placeholder does not lay out or scroll until showGuests swaps it for a real adapter.
         */
        void showSkeleton(int userCount) {
            guestList.scheduleLayoutAnimation();
            showGuests(new SkeletonAdapter(userCount, LayoutRes.item_user_list_skeleton));
            guestList.setLayoutFrozen(true);
        }
    }

    /**
     * The start timestamp must come in through these arguments: onViewCreated reads them without a
     * null check.
     */
    public static CamGuestDialogFragment newInstance(long transmitStartTs) {
        Bundle params = new Bundle();
        params.putLong("transmissionStartTs", transmitStartTs);
        CamGuestDialogFragment fragment = new CamGuestDialogFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Scoped to the activity so the guest list is shared with it. It is observed with the view
     * lifecycle, which only exists once onViewCreated has run, so the observer ends with the view.
     */
    private void initViewModel() {
        if(getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(CamsViewModel.class);
            observeGuests(viewModel);
        }
    }

    private void updateGuests(List<CamGuest> guestList) {
        if(guestList != null) {
            // The first non-null list replaces the skeleton with a real adapter; later lists reuse
            // it. A null list is ignored.
            if (guestAdapter == null) {
                guestAdapter = new GuestListAdapter(guestList);
                viewHelper.showGuests(guestAdapter);
            }
            else {
                guestAdapter.setItems(guestList, true);
                viewHelper.setCounter(guestList.size());
            }
        }
    }

    private void observeGuests(CamsViewModel model) {
        model.getGuests().observe(getViewLifecycleOwner(), this::updateGuests);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(viewHelper.closeButton)) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.dialog_cam_guests, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewHelper != null) {
            viewHelper.release();
            viewHelper = null;
        }
        // Cleared so the next view builds a fresh adapter and a first list replaces the skeleton
        // again.
        guestAdapter = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current guests so recreation can show them before the view model delivers
        // again.
        if(guestAdapter != null)
            outState.putParcelableArrayList("lastGuestList", guestAdapter.getItems());
        // The list state is only saved while the view still exists.
        if(viewHelper != null && viewHelper.guestList.getLayoutManager() != null)
            outState.putParcelable("listState", viewHelper.guestList.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper = new ViewHelper(view);
        viewHelper.bindClicks(this);

        // A fresh start shows a four-row skeleton and guestAdapter is still null. After recreation
        // the saved list fills a new adapter, which showGuests then attaches.
        if (savedInstanceState == null)
            viewHelper.showSkeleton(4);
        else guestAdapter = new GuestListAdapter(savedInstanceState.getParcelableArrayList("lastGuestList"));
        if(guestAdapter != null) {
            viewHelper.showGuests(guestAdapter);
            viewHelper.setCounter(guestAdapter.getItemCount());
        }
        // Starts the transmission timer from the argument set in newInstance.
        viewHelper.countdownTimer.startAt(getArguments().getLong("transmissionStartTs"));
        // Runs after showGuests so the layout manager exists to take the saved scroll state.
        if(savedInstanceState != null)
            viewHelper.guestList.getLayoutManager().onRestoreInstanceState(savedInstanceState.getParcelable("listState"));
    }
}
