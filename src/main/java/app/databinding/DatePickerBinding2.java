/*
 * Binds three spinners (day, month, year) to a DatePickerView.DatePickerViewModel held in the
 * listener field. Each spinner takes its entries from an options LiveData and its selected
 * position from a selection LiveData, and a user selection is written back into that selection.
 * Each of the six LiveData sources has a dirty bit: 0x1 months, 0x2 years, 0x4 selected month, 0x8
 * selected day, 0x10 selected year and 0x20 days. 0x40 marks a new view model and 0x80 a full
 * invalidation. executeBindings reads and re-observes only the sources whose masks match the dirty
 * bits, then updates the matching spinners.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.ui.views.DatePickerView;
import pl.fenrira.core.ui.views.StateSpinner;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;

public class DatePickerBinding2 extends DatePickerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final ConstraintLayout rootLayout;
    // Writes the spinner's selected position back into the view model.
    private InverseBindingListener daySpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPos = spinnerDay.getSelectedItemPosition();
            DatePickerView.DatePickerViewModel listener = DatePickerBinding2.this.listener;
            if (listener != null) {
                MutableLiveData selectedDate = listener.getSelectedDay();
                if (selectedDate != null) {
                    selectedDate.setValue(selectedItemPos);
                }
            }
        }
    };
    /**
     * Same as the day listener, for the month spinner and the selected-month LiveData.
     */
    private InverseBindingListener monthSpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPos = spinnerMonth.getSelectedItemPosition();
            DatePickerView.DatePickerViewModel listener = DatePickerBinding2.this.listener;
            if (listener != null) {
                MutableLiveData selectedDate = listener.getSelectedMonth();
                if (selectedDate != null) {
                    selectedDate.setValue(selectedItemPos);
                }
            }
        }
    };
    /**
     * Same again, for the year spinner and the selected-year LiveData.
     */
    private InverseBindingListener yearSpinnerListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int selectedItemPos = spinnerYear.getSelectedItemPosition();
            DatePickerView.DatePickerViewModel listener = DatePickerBinding2.this.listener;
            if (listener != null) {
                MutableLiveData selectedDate = listener.getSelectedYear();
                if (selectedDate != null) {
                    selectedDate.setValue(selectedItemPos);
                }
            }
        }
    };
    /**
     * Every bit is set at first; the constructor's invalidateAll call replaces this with 0x80.
     */
    private long pendingFlags = -1;

    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // Only the Flow helper is found by id (slot 4); slots 1 to 3 are the day, month and year
        // spinners, and slot 0 is the root.
        viewsWithIds.put(ResourceIds.flow_date_picker, 4);
    }

    public DatePickerBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
    }

    private DatePickerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of observed LiveData fields, local ids 0 to 5, in the order
        // onFieldChange lists them.
        super(bindingComponent, root, 6, (Flow) bindings[4], (StateSpinner) bindings[1], (StateSpinner) bindings[2], (StateSpinner) bindings[3]);
        this.spinnerDay.setTag(null);
        this.spinnerMonth.setTag(null);
        this.spinnerYear.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeDaysLiveData(LiveData daysLiveData, int fieldId) {
        // Every onChange helper below has the same shape: mark its own bit only for an all-fields
        // change and return true so the base class schedules a rebind.
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeMonthsLiveData(LiveData liveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelectedDayLiveData(MutableLiveData liveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelectedMonthLiveData(MutableLiveData liveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeSelectedYearLiveData(MutableLiveData liveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeYearsLiveData(LiveData liveData, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                pendingFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 128 is 0x80, and every mask in executeBindings includes it, so a full invalidation
            // rebinds all six sources and re-attaches the selection listeners.
            pendingFlags = 128L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local ids match the updateLiveDataRegistration indices: 0 months, 1 years, 2
        // selected month, 3 selected day, 4 selected year, 5 days. Any other id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeMonthsLiveData((LiveData) object, fieldId);
            case 1:
                return onChangeYearsLiveData((LiveData) object, fieldId);
            case 2:
                return onChangeSelectedMonthLiveData((MutableLiveData) object, fieldId);
            case 3:
                return onChangeSelectedDayLiveData((MutableLiveData) object, fieldId);
            case 4:
                return onChangeSelectedYearLiveData((MutableLiveData) object, fieldId);
            case 5:
                return onChangeDaysLiveData((LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean bound = false;
        // The variable id is viewModel even though the setter is setListener; any other id returns
        // false.
        if (BindingVariables.viewModel == variableId) {
            setListener((DatePickerView.DatePickerViewModel) variable);
            bound = true;
        }
        return bound;
    }

    @Override
    public void setListener(@Nullable DatePickerView.DatePickerViewModel listener) {
        this.listener = listener;
        synchronized (this) {
            // 0x40 is inside every per-source mask (0xc1 to 0xe0), so a new view model re-reads
            // and re-observes all six LiveData sources.
            pendingFlags |= 0x40L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        List<String> monthsLiveDataGetValue = null;
        List<String> yearsLiveDataGetValue = null;
        int selectedMonthLiveDataGetValue = 0;
        int selectedYearLiveDataGetValue = 0;
        int selectedDayLiveDataGetValue = 0;
        List<String> daysLiveDataGetValue = null;
        long dirtyFlags;
        // Snapshot and clear under the lock, so a change that arrives while binding sets new bits
        // and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0L;
        }
        DatePickerView.DatePickerViewModel listener = this.listener;
        // Each mask below is the source's own bit plus 0x40 and 0x80. For example, a change to the
        // selected day alone leaves dirtyFlags at 0x8: only 0xc8 matches, so just the day position
        // is read and set.
        if ((0xffL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0xc1L) != 0L) {
                LiveData monthsLiveData = null;
                if (listener != null) {
                    monthsLiveData = listener.getMonthOptions();
                }
                // Re-registering under id 0 moves the observer to the current view model's
                // LiveData, or stops observing when it is null; the entries then stay null.
                updateLiveDataRegistration(0, monthsLiveData);
                if (monthsLiveData != null) {
                    monthsLiveDataGetValue = (List<String>) monthsLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0L) {
                LiveData yearsLiveData = null;
                if (listener != null) {
                    yearsLiveData = listener.getYearOptions();
                }
                updateLiveDataRegistration(1, yearsLiveData);
                if (yearsLiveData != null) {
                    yearsLiveDataGetValue = (List<String>) yearsLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0L) {
                MutableLiveData selectedMonthLiveData = null;
                if (listener != null) {
                    selectedMonthLiveData = listener.getSelectedMonth();
                }
                updateLiveDataRegistration(2, selectedMonthLiveData);
                // safeUnbox turns a missing LiveData or an unset value into 0, so the spinner
                // falls back to position 0.
                selectedMonthLiveDataGetValue = ViewDataBinding.safeUnbox(selectedMonthLiveData != null ? (Integer) selectedMonthLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0xc8L) != 0L) {
                MutableLiveData selectedDayLiveData = null;
                if (listener != null) {
                    selectedDayLiveData = listener.getSelectedDay();
                }
                updateLiveDataRegistration(3, selectedDayLiveData);
                selectedDayLiveDataGetValue = ViewDataBinding.safeUnbox(selectedDayLiveData != null ? (Integer) selectedDayLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0xd0L) != 0L) {
                MutableLiveData selectedYearLiveData = null;
                if (listener != null) {
                    selectedYearLiveData = listener.getSelectedYear();
                }
                updateLiveDataRegistration(4, selectedYearLiveData);
                selectedYearLiveDataGetValue = ViewDataBinding.safeUnbox(selectedYearLiveData != null ? (Integer) selectedYearLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0xe0L) != 0L) {
                LiveData daysLiveData = null;
                if (listener != null) {
                    daysLiveData = listener.getDayOptions();
                }
                updateLiveDataRegistration(5, daysLiveData);
                if (daysLiveData != null) {
                    daysLiveDataGetValue = (List<String>) daysLiveData.getValue();
                }
            }
        }
        if ((0xe0L & dirtyFlags) != 0L) {
            // Day entries are set before the day position, so the position indexes into the new
            // list; the month and year spinners keep the same order below.
            AbsSpinnerBindingAdapter.setEntries(this.spinnerDay, daysLiveDataGetValue);
        }
        if ((0xc8L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerDay, selectedDayLiveDataGetValue);
        }
        // Only a full invalidation attaches the listeners; each one looks up the view model when
        // it fires, so setListener does not need to re-attach them.
        if ((0x80L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerDay, null, null, daySpinnerListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerMonth, null, null, monthSpinnerListener);
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerYear, null, null, yearSpinnerListener);
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
            AbsSpinnerBindingAdapter.setEntries(this.spinnerMonth, monthsLiveDataGetValue);
        }
        if ((0xc4L & dirtyFlags) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerMonth, selectedMonthLiveDataGetValue);
        }
        if ((0xc2L & dirtyFlags) != 0L) {
            AbsSpinnerBindingAdapter.setEntries(this.spinnerYear, yearsLiveDataGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0L) {
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerYear, selectedYearLiveDataGetValue);
        }
    }
}
