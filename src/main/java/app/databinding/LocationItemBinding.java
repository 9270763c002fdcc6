/*
 * Binds one location row: the location's text goes into a text view, and pressing the action
 * button passes that same location to the view model's submitLocation. Each setter stores its
 * variable, marks a dirty bit and requests a rebind. executeBindings later reads and clears the
 * bits and touches only the views whose inputs changed. Bit 0x1 tracks the location, 0x2 the view
 * model and 0x4 a full invalidation, and the click handler reads both stored fields at click time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import app.feature.LocationViewModel;
import pl.fenrira.core.models.Location2;
import app.resources.BindingVariables;

public class LocationItemBinding extends LocationBinding implements ClickHandler.Listener
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    public LocationItemBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills a three-slot array with no includes and no id table, so the slots are
        // the root, the text view and the button cast below.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private LocationItemBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // The 0 is the count of observed fields, which is why onFieldChange never has work to do
        // and returns false.
        super(bindingComponent, view, 0);
        mRoot = (ConstraintLayout) objects[0];
        mRoot.setTag(null);
        mLocationText = (AppCompatTextView) objects[1];
        mLocationText.setTag(null);
        mActionButton = (AppCompatImageButton) objects[2];
        mActionButton.setTag(null);
        setRootTag(view);
        // Id 1 is the only click source here, so onClick does not look at sourceId.
        mCallback = new ClickHandler(this, 1);
        invalidateAll();
    }

    private final ConstraintLayout mRoot;
    private final AppCompatTextView mLocationText;
    private final AppCompatImageButton mActionButton;
    private final View.OnClickListener mCallback;

    // bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any pending bits, which loses nothing because 0x4
            // is part of the only mask that executeBindings reads for views.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setLocation((Location2) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setLocationViewModel((LocationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLocationViewModel(LocationViewModel locationViewModel) {
        this.mLocationViewModel = locationViewModel;
        synchronized (this) {
            // No view depends on the view model, so this bit leads to a rebind that changes
            // nothing on screen; onClick reads mLocationViewModel directly instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    public void setLocation(Location2 location) {
        this.mLocation = location;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        Location2 location = this.mLocation;
        String locationText = null;
        // Mask 0x5 is the location bit plus full invalidation; a null location leaves locationText
        // null, which clears the text view.
        if ((dirtyFlags & 0x5L) != 0L && location != null) {
            locationText = location.toString();
        }
        if ((dirtyFlags & 0x5L) != 0L) {
            TextViewBindingAdapter.setText(mLocationText, locationText);
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            // The listener object never changes after construction, so it is attached only on a
            // full invalidation.
            mActionButton.setOnClickListener(mCallback);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        Location2 location = this.mLocation;
        LocationViewModel locationViewModel = this.mLocationViewModel;
        // With no view model the click does nothing; a null location is still passed through when
        // a view model exists.
        if (locationViewModel != null) {
            locationViewModel.submitLocation(location);
        }
    }
}
