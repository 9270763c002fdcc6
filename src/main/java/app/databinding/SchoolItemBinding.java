/*
 * Binds a list row for a School. The name text shows School.toString(), and a button forwards taps
 * to a FeatureDetailViewModel2 as a schoolSelected event. Two variables are tracked: the school on
 * bit 0x1 and the view model on bit 0x2, with 0x4 as the full-invalidation bit. The click listener
 * is a ClickHandler built once in the constructor that calls back into onClick with id 1. It is
 * attached only on a full invalidation, and onClick reads the current school and view model at tap
 * time, so later setter calls take effect without attaching it again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.feature.FeatureDetailViewModel2;
import pl.fenrira.core.models.School;
import app.resources.BindingVariables;

public class SchoolItemBinding extends SchoolBinding2 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private final AppCompatTextView nameView;
    private final AppCompatImageButton actionButton;
    private final View.OnClickListener clickListener;
    private long dirtyFlags = -1;
    public SchoolItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SchoolItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView = (AppCompatTextView) bindings[1];
        this.nameView.setTag(null);
        this.actionButton = (AppCompatImageButton) bindings[2];
        this.actionButton.setTag(null);
        setRootTag(root);
        // Built before invalidateAll, so the first executeBindings, which sees bit 0x4, has a
        // listener to attach.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The data id sets the school and the viewModel id sets the view model; any other id
        // returns false.
        if (BindingVariables.data == variableId) {
            setSchool((School) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setSchoolViewModel((FeatureDetailViewModel2) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int callbackId, android.view.View callbackArg_0) {
        School data = this.school;
        FeatureDetailViewModel2 schoolViewModel = this.schoolViewModel;
        // Without a view model the tap is dropped; when one is present, the event is sent even if
        // the school is null.
        if (schoolViewModel != null) {
            schoolViewModel.onEvent(FeatureDetailViewModel2.FeatureEvent.schoolSelected(data));
        }
    }

    @Override
    public void setSchoolViewModel(FeatureDetailViewModel2 SchoolViewModel) {
        this.schoolViewModel = SchoolViewModel;
        synchronized(this) {
            // Bit 0x2 is in no mask in executeBindings, because no displayed value depends on the
            // view model; onClick reads the field directly.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }
    public void setSchool(School School) {
        this.school = School;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        School school = this.school;
        String schoolToString = null;

        // 0x5 is the school bit 0x1 plus the invalidation bit 0x4; e.g. a call to
        // setSchoolViewModel alone leaves the flags at 0x2, and 0x2 & 0x5 = 0, so the name is not
        // rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            if (school != null) {
                schoolToString = school.toString();
            }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, schoolToString);
        }
        // The listener never changes after construction, so it is attached only on a full
        // invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            this.actionButton.setOnClickListener(clickListener);
        }
    }

}
