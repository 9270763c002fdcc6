/*
 * Bottom sheet that hosts a FilterFragment child built for the configured filter type and step.
 * Each filter the child applies is forwarded to the activity-scoped SessionViewModel. The sheet
 * closes on the accept or close buttons. Type and step come from the factories through the
 * arguments bundle, and fall back to type 7 and step 1. The child's listener is attached through a
 * disposable tied to the view lifecycle, which clears the listener when disposed.
 */
package app.solnotix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kotlin.Unit;

import app.feature.SessionViewModel;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import pl.fenrira.core.extensions.DisposableExtKtKt;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.ui.fragments.FilterFragment;
import pl.fenrira.core.utils.interfaces.Disposable2;

public class FilterDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private int filterType;
    private int filterStep;
    private static final int DEFAULT_STEP = 1;
    private FilterFragment filterFragment;
    private SessionViewModel viewModel;

    public FilterDialogFragment() {
        // The no-argument constructor uses type 7 and the default step. The factories keep type
        // and step in the arguments too, and onCreate reads them back after a recreation.
        filterType = 7;
        filterStep = DEFAULT_STEP;
    }

    /**
     * Factory method
     *
     * @param filterType filter type
     * @return new instance of dialog for {@code filterType} and the default filter step.
     */
    public static FilterDialogFragment newInstance(int filterType) {
        return newInstanceWithStep(filterType, DEFAULT_STEP);
    }

    /**
     * Factory method
     *
     * @param filterType filter type
     * @param filterStep filter step to display(if applicable)
     * @return new instance of dialog for {@code filterType} and chosen filter step.
     */
    public static FilterDialogFragment newInstanceWithStep(int filterType, int filterStep) {
        FilterDialogFragment fragment = new FilterDialogFragment();
        fragment.filterType = filterType;
        fragment.filterStep = filterStep;
        Bundle args = new Bundle();
        args.putInt("filterType", filterType);
        args.putInt("filterStep", filterStep);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The current field values act as defaults, so a missing key keeps what the
            // constructor or factory set.
            filterType = getArguments().getInt("filterType", filterType);
            filterStep = getArguments().getInt("filterStep", filterStep);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on disabled buttons are ignored, so a disabled accept button neither applies the
        // filter nor closes the sheet.
        if (!view.isEnabled()) {
            return;
        }

        if (view.getId() == ResourceIds.nav_accept) {
            if (filterFragment != null) {
                // Accept asks the child to apply its filter before closing. A filter the child
                // reports reaches the view model through FilterCallback.
                filterFragment.applyFilter();
            }
            // Allowing state loss lets the sheet close even after the host's state has been saved.
            dismissAllowingStateLoss();
        } else if (view.getId() == ResourceIds.nav_close) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialog_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model comes from the activity's provider, so it is shared at activity scope. It
        // is assigned before the listener is installed because FilterCallback reads it.
        viewModel = new ViewModelProvider(requireActivity()).get(SessionViewModel.class);
        filterFragment = FilterFragment.newInstance(filterType);
        // setType receives the filter step, not the type. The type was already passed to
        // newInstance.
        filterFragment.setType(filterStep);
        // The listener is installed through this handle so it is tied to the view lifecycle owner.
        // The returned block clears it again when disposed.
        DisposableExtKtKt.disposableHandle(getViewLifecycleOwner(), lifecycle -> createFilterDisposable(getViewLifecycleOwner()));
        // Replacing under the tag FILTER swaps out any child left from a previous view for the new
        // one.
        getChildFragmentManager().beginTransaction().replace(ResourceIds.filter_frame, filterFragment, "FILTER").commit();
        view.findViewById(ResourceIds.nav_accept).setOnClickListener(this);
        view.findViewById(ResourceIds.nav_close).setOnClickListener(this);
    }

    private Disposable2 createFilterDisposable(LifecycleOwner lifecycleOwner) {
        filterFragment.setFilterListener(new FilterCallback(this));

        return DisposableExtKtKt.disposableFromBlock(() -> {
            filterFragment.setFilterListener(null);
            return Unit.INSTANCE;
        });
    }

    /**
     * Holds the dialog explicitly and forwards only onCurrentFilterApplied, leaving the other
     * callbacks to the adapter base.
     */
    static class FilterCallback extends FilterFragment.FilterListenerAdapter {

        final FilterDialogFragment filterDialog;

        FilterCallback(FilterDialogFragment filterDialog) {
            this.filterDialog = filterDialog;
        }

        @Override
        public void onCurrentFilterApplied(Filter filter) {
            filterDialog.viewModel.updateFilter(filter);
        }
    }
}
