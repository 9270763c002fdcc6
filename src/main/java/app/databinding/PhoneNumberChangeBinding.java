/*
 * Maps the views of a phone-number change screen for ProfileBaseBinding and binds no data:
 * setVariable stores nothing, and executeBindings only clears pendingFlags. The constructor finds
 * the seven views with ids through mapBindings, passes them up in the order the base constructor
 * expects, and schedules one empty bind pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class PhoneNumberChangeBinding extends ProfileBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each layout id is paired with its slot in the mapped array; slot 0 is the root, which is why
     * mapBindings is asked for 8 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.avatar, 1);
        sViewsWithIds.put(ResourceIds.description, 2);
        sViewsWithIds.put(ResourceIds.flow_titles, 3);
        sViewsWithIds.put(ResourceIds.retry, 4);
        sViewsWithIds.put(ResourceIds.change_phone_number, 5);
        sViewsWithIds.put(ResourceIds.next_method, 6);
        sViewsWithIds.put(ResourceIds.flow_buttons, 7);
    }
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * All bits are set at first. The constructor's invalidateAll then sets this to 1L, and
     * executeBindings drops it to 0, after which hasPendingBindings returns false.
     */
    private long pendingFlags = -1L;

    public PhoneNumberChangeBinding(@NonNull DataBindingComponent component, @NonNull View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return pendingFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            pendingFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Returns false because no observable fields are tracked; the binding is created with a
        // local field count of 0.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            pendingFlags = 0L;
        }
    }

    private PhoneNumberChangeBinding(@NonNull DataBindingComponent component, @NonNull View view, @NonNull Object[] bindings) {
        // The arguments follow the base constructor's parameter order, not slot order, taking
        // slots 1, 5, 2, 7, 3, 6 and 4 in turn.
        super(component, view, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatButton) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (Flow) bindings[7]
                , (Flow) bindings[3]
                , (AppCompatButton) bindings[6]
                , (AppCompatButton) bindings[4]
        );

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        setRootTag(view);

        invalidateAll();
    }
}
