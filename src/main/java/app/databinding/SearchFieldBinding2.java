/*
 * Binds a FeatureDetailViewModel's hint and extended LiveData to a text input: the hint LiveData
 * sets the input's hint, and the extended one is passed to ViewBindings.setVisibleOrGone for the
 * input. The bits are 1 for the hint LiveData, 2 for the extended LiveData, 4 for a new view model
 * and 8 for a full rebind. Each LiveData is re-read only when its own bit, bit 4 or bit 8 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import app.ui.bindings.ViewBindings;
import app.feature.FeatureDetailViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;

public class SearchFieldBinding2 extends SearchInputBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        // The list, found by id, sits at index 2; nothing in this binding writes to it.
        sViewsWithIds.put(ResourceIds.list, 2);
    }
    
    private final LinearLayoutCompat rootLayout;
    
    /**
     * All bits set, so the first executeBindings() applies every binding.
     */
    private long dirtyFlags = -1;

    
    public SearchFieldBinding2(DataBindingComponent bindingComponent, View root) {
        // Array of 3: index 0 is the root, 1 the input and 2 the list.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SearchFieldBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, 
            root, 
            2, 
            (RecyclerView)bindings[2], 
            (TextInputEditText)bindings[1]);
        
        this.rootLayout = (LinearLayoutCompat)bindings[0];
        this.rootLayout.setTag(null);
        
        this.inputText.setTag(null);
        
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean returnVal = true;
        if (BindingVariables.viewModel == variableId) {
            this.setViewModel((FeatureDetailViewModel) variable); 
            returnVal = true;
        } else {
            returnVal = false;
        }
        return returnVal;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 1 :
                // Slot 1 holds the extended LiveData and slot 0 the hint LiveData, matching the
                // registrations in executeBindings.
                return onEnabledLiveDataChange((LiveData<Boolean>) object, fieldId);
            case 0 :
                return onHintLiveDataChange((LiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The constructor calls this; bit 8 falls inside both 0xd and 0xe, so the first pass
            // sets the hint and the visibility.
            dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final FeatureDetailViewModel viewModel = this.presenter;
        boolean extended = false;
        String hint = null;
        
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd is bits 1, 4 and 8. An emission from only the extended LiveData (bit 2) skips
            // this branch, so the hint is neither re-read nor reset.
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData hintLiveData = (viewModel != null) ? viewModel.getHint() : null;
                updateLiveDataRegistration(0, hintLiveData);
                hint = (hintLiveData != null) ? (String) hintLiveData.getValue() : null;
            }
            // 0xe is bits 2, 4 and 8; a new view model (bit 4) satisfies both masks and
            // re-registers both slots.
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData extendedLiveData = (viewModel != null) ? viewModel.getExtended() : null;
                updateLiveDataRegistration(1, extendedLiveData);
                // A missing model, LiveData or value unboxes to false.
                extended = ViewDataBinding.safeUnbox((extendedLiveData != null) ? (Boolean) extendedLiveData.getValue() : null);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // setHint(null) clears the hint when there is no model or value.
            this.inputText.setHint(hint);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            ViewBindings.setVisibleOrGone(this.inputText, extended);
        }
    }

    private boolean onEnabledLiveDataChange(LiveData<Boolean> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onHintLiveDataChange(LiveData<String> object, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public void setViewModel(FeatureDetailViewModel viewModel) {
        this.presenter = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

}
