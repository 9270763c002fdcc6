/*
 * Abstract data-binding base for search filter settings. Its views are labels for minimum,
 * maximum, unit, value and hint, an age range seek bar, reaction and sex selection lists, a multi
 * spinner and a ConstraintLayout Flow helper. The constructor only stores the ten views a subclass
 * supplies, and the SearchFilterViewModel field is left for subclasses to fill.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;

import accountui.SearchFilterViewModel;

import pl.fenrira.core.feature.settings.presentation.views.ReactionSelectionListView;
import pl.fenrira.core.feature.settings.presentation.views.SexSelectionListView;
import pl.fenrira.core.ui.views.MultiSpinner;
import pl.fenrira.core.utils.preferences.RangeSeekBarWidget;

public abstract class FilterSettingsBinding extends ViewDataBinding {

    @NonNull
    public final Flow flow;
    @NonNull
    public final AppCompatTextView minLabel;
    @NonNull
    public final AppCompatTextView maxLabel;
    @NonNull
    public final AppCompatTextView unitLabel;
    @NonNull
    public final AppCompatTextView valueLabel;
    @NonNull
    public final AppCompatTextView hintLabel;
    @NonNull
    public final RangeSeekBarWidget ageRange;
    @NonNull
    public final ReactionSelectionListView reactionList;
    @NonNull
    public final SexSelectionListView sexList;
    @NonNull
    public final MultiSpinner spinner;
    /**
     * Null until a subclass assigns it; nothing in this class reads it.
     */
    protected SearchFilterViewModel viewModel;

    /**
     * Every view parameter is marked NonNull, so the subclass must have found all ten views before
     * calling this.
     */
    protected FilterSettingsBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, @NonNull Flow flow, @NonNull AppCompatTextView minLabel, @NonNull AppCompatTextView maxLabel, @NonNull AppCompatTextView unitLabel, @NonNull AppCompatTextView valueLabel, @NonNull AppCompatTextView hintLabel, @NonNull RangeSeekBarWidget ageRange, @NonNull ReactionSelectionListView reactionList, @NonNull SexSelectionListView sexList, @NonNull MultiSpinner spinner) {
        super(bindingComponent, root, localFieldCount);
        this.flow = flow;
        this.minLabel = minLabel;
        this.maxLabel = maxLabel;
        this.unitLabel = unitLabel;
        this.valueLabel = valueLabel;
        this.hintLabel = hintLabel;
        this.ageRange = ageRange;
        this.reactionList = reactionList;
        this.sexList = sexList;
        this.spinner = spinner;
    }

    /**
     * Takes the same SearchFilterViewModel type as the viewModel field. What it stores and whether
     * it rebinds are left to the subclass.
     */
    public abstract void setFilter(@Nullable SearchFilterViewModel filter);
}
