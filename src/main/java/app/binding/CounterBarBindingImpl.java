/*
 * Binds a SelectionTracker presenter's selected-keys LiveData to the counter bar. The setters and
 * the LiveData change callback only OR bits into dirtyFlags and request a rebind. executeBindings
 * takes and clears those bits under the lock, then updates only the views whose bits are set. The
 * count text shows the size of the key list, and the left button is focusable and clickable only
 * while that size is above zero. Both button listeners route through onClick by source id, and
 * source 1 clears the presenter's selection.
 */
package app.binding;

import app.resources.BindingVariables;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import java.util.List;

import callback.ClickHandler;
import pl.fenrira.core.ui.interfaces.SelectionTracker;

public class CounterBarBindingImpl extends CounterBarBaseBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final View.OnClickListener rightButtonListener;
    // Bits: 1 selected keys, 2 view state, 4 presenter, 8 full rebind
    private long dirtyFlags = -1;
    private final ConstraintLayout root;

    public CounterBarBindingImpl(DataBindingComponent bindingComponent, View view) {
        // The layout is mapped into a four-slot array. The private constructor reads slot 0 as the
        // root, 1 as the right button, 2 as the count text and 3 as the left button.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Field id 0 signals that the observed LiveData value itself changed. Any other id is ignored
     * and reported as unhandled, so no rebind is scheduled.
     */
    private boolean onCountChanged(LiveData liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means a bind is still owed.
            if (dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 8 replaces any earlier bits. This is enough because 8 is part of every
            // mask in executeBindings, so one full pass recomputes all views.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only LiveData slot. It is the one registered with
        // updateLiveDataRegistration(0, ...) in executeBindings.
        if (localFieldId != 0) {
            return false;
        }
        return onCountChanged((LiveData) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false for an unknown id tells the caller this binding has no such variable.
        if (BindingVariables.viewState == variableId) {
            setViewState(variable);
        } else if (BindingVariables.presenter == variableId) {
            setPresenter((SelectionTracker) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        SelectionTracker selectionTracker;
        // Source 1 is the listener the constructor builds for the right button, so a right-button
        // click clears the selection whenever a presenter is set.
        if (sourceId == 1 && (selectionTracker = this.presenter) != null) {
            selectionTracker.clearSelection(false);
        }
    }

    public void setViewState(Object listState) {
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.viewState);
        super.requestRebind();
    }

    public void setPresenter(SelectionTracker selectionTracker) {
        // The field is written before the bit is raised, so the bind that follows reads the new
        // presenter.
        this.presenter = selectionTracker;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingVariables.presenter);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        LiveData keysLive;
        int size;
        String countText;
        // The bits are copied and zeroed inside the lock. A change that arrives while views are
        // being updated then raises fresh bits for the next pass instead of being lost.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        SelectionTracker selectionTracker = this.presenter;
        boolean hasSelection = false;
        List keys = null;
        // 13 is 1|4|8: the keys changed, the presenter changed, or a full rebind was asked for.
        if ((13 & flags) != 0) {
            if (selectionTracker != null) {
                keysLive = selectionTracker.getKeysLiveData();
            } else {
                keysLive = null;
            }
            // Re-points slot 0 at the current presenter's LiveData. With no presenter, null is
            // registered, so the previous list stops triggering rebinds.
            updateLiveDataRegistration(0, keysLive);
            if (keysLive != null) {
                keys = (List) keysLive.getValue();
            }
            // Example: with no presenter or an empty value, size is 0, so the text is "0" and
            // hasSelection stays false. A list of 3 keys gives "3" and true.
            if (keys != null) {
                size = keys.size();
            } else {
                size = 0;
            }
            countText = String.valueOf(size);
            if (size > 0) {
                hasSelection = true;
            }
        } else {
            countText = null;
        }
        if ((flags & 13) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countView, countText);
            this.leftButton.setFocusable(hasSelection);
            // The third argument sets the left button clickable only while something is selected.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.leftButton, this.leftButtonListener, hasSelection);
        }
        // The right listener never changes, so it is attached only on a full rebind.
        if ((8 & flags) != 0) {
            this.rightButton.setOnClickListener(this.rightButtonListener);
        }
    }

    private CounterBarBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The right button is passed from slot 1 and the left button from slot 3, matching the
        // field order of the base constructor.
        super(bindingComponent, view, 1, (AppCompatTextView) bindings[2], (AppCompatImageButton) bindings[3], (AppCompatImageButton) bindings[1]);
        // Clears the tags the layout uses to locate bound views, now that the views are held in
        // fields.
        this.countView.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        setRootTag(view);
        this.rightButtonListener = new ClickHandler(this, 1);
        this.leftButtonListener = new ClickHandler(this, 2);
        // Schedules the first complete bind.
        invalidateAll();
    }

    private final View.OnClickListener leftButtonListener;
}
