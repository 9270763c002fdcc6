/*
 * Shows a bottom-sheet dialog that hosts a filter screen and sends an accepted filter's search to
 * the user repository. onActivityCreated builds the FilterFragment, attaches a listener and puts
 * it in the search_filter container. onViewCreated wires the close and accept buttons and, after
 * the first measured layout, opens the sheet fully expanded. On accept, the dialog asks the filter
 * fragment to apply its filter; the listener stores the filter as current and syncs its search.
 * Closing, accepting, hiding or collapsing the sheet all dismiss the dialog.
 */
package app.search2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import pl.renlabex.app.R;
import pl.fenrira.core.models.Filter;
import pl.fenrira.core.models.Search;
import pl.fenrira.core.ui.fragments.FilterFragment;
import pl.fenrira.core.models.Session;
import pl.fenrira.core.utils.ServiceLocator;

public class SearchFilterDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set in onViewCreated, so onClick needs it to exist before any click arrives.
     */
    private DialogButtons buttons;

    /**
     * Stays null until onActivityCreated runs, which is why onClick checks it before applying.
     */
    private FilterFragment filterFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        filterFragment = FilterFragment.newInstance(11);
        filterFragment.setType(0);
        filterFragment.setFilterListener(new FilterFragment.FilterListenerAdapter() {

            @Override
            public void onOtherFilterApplied(Filter filter) {
                Search search = filter.search;
                // A filter without a search is ignored, so nothing is stored as current and
                // nothing is synced.
                if (search == null) {
                    return;
                }
                Session.setCurrentFilter(filter, getContext());
                // The search goes out with the accepted filter at once; the results list reloads
                // when it completes
                ServiceLocator.INSTANCE.getUserRepository().syncSearch(search);
            }
        });

        // The child fragment manager ties the filter screen to this dialog, and replace swaps out
        // any fragment already in the container, under the tag FILTER.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.search_filter, filterFragment, "FILTER");
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttons.closeButton)) {
            // Close dismisses without applying anything; dismissAllowingStateLoss still works if
            // the state has already been saved.
            dismissAllowingStateLoss();
        } else if (v.equals(buttons.acceptButton)) {
            if (filterFragment != null) {
                filterFragment.applyFilter();
            } else {
                Toast.makeText(getContext(), "UI Error", Toast.LENGTH_SHORT).show();
            }
            // Accept dismisses the dialog whether or not a filter fragment existed.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_search, container, false);
    }

    @Override
    public void onViewCreated(final View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes before the content has a height are skipped, and the listener
                // stays registered until a measured pass comes.
                if (contentView.getMeasuredHeight() <= 0) {
                    return;
                }

                // Removed on the first measured pass, so the expand runs once rather than on every
                // later layout.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                // If the sheet container is not found, the behaviour is left as it is.
                if (bottomSheet == null) {
                    return;
                }

                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // A zero peek height together with the expanded state opens the sheet fully, so a
                // downward swipe leads to collapsed or hidden, both handled below.
                behavior.setPeekHeight(0);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN
                                || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            // The callback is cleared before dismissing, so no later state change
                            // reaches it again.
                            BottomSheetBehavior.from(bottomSheet).setBottomSheetCallback(null);
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }
                });
            }
        });

        buttons = new DialogButtons(contentView);
        buttons.setClickListener(this);
    }

    private class DialogButtons {

        /**
         * Only these two ids get the click listener, and onClick tells them apart by comparing
         * against closeButton and acceptButton.
         */
        final int[] buttonIds = {R.id.close, R.id.accept};
        final View root;

        final View closeButton;
        final View acceptButton;

        DialogButtons(View root) {
            this.root = root;
            this.closeButton = root.findViewById(R.id.close);
            this.acceptButton = root.findViewById(R.id.accept);
        }

        void setClickListener(View.OnClickListener clickListener) {
            for (int buttonId : buttonIds) {
                // A view missing from the layout is skipped instead of failing.
                View button = root.findViewById(buttonId);
                if (button != null) {
                    button.setOnClickListener(clickListener);
                }
            }
        }
    }
}
