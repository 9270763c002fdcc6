/*
 * Binds two image buttons to a BroadcastViewModel and an ItemHandler. The close button's enabled
 * state follows getAudioEnabledLive(), observed in slot 0 and re-read when its bit 0x1, the view
 * model bit 0x4 or the invalidate bit 0x8 is set. Clicks reach onClick through ClickHandler ids:
 * the back button passes the negation of getStreamingLive()'s current value to handler.onToggle,
 * and the close button calls toggleFacing. The handler is used only at click time, so the bit that
 * setting it marks is not checked by any view write.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import callback.ClickHandler;

public class ToggleButtonsBinding extends app.databinding.ImageButtonsBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;
    static {
        VIEWS_WITH_IDS = null;
    }
    // views
    private final FrameLayout root;
    // listeners
    private final android.view.View.OnClickListener firstClickListener;
    private final android.view.View.OnClickListener secondClickListener;

    public ToggleButtonsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings returns three views: slot 0 the root FrameLayout, 1 backButton and 2
        // closeButton, in the order the private constructor casts them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEWS_WITH_IDS));
    }
    private ToggleButtonsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed LiveData slots; only slot 0 is used, for
        // getAudioEnabledLive().
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            );
        this.backButton.setTag(null);
        this.closeButton.setTag(null);
        this.root = (android.widget.FrameLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new ClickHandler(this, 1);
        this.secondClickListener = new ClickHandler(this, 2);
        // Sets only 0x8, which is in both the listener mask and 0xd, so the first pass attaches
        // both click listeners and sets the close button's enabled state.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Accepts the handler and viewModel ids; any other id returns false and changes nothing.
        if (BindingVariables.handler == variableId) {
            setHandler((app.ui.handlers.ItemHandler) variable);
        }
        else if (BindingVariables.viewModel == variableId) {
            setViewModel((app.feature.BroadcastViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(app.ui.handlers.ItemHandler Handler) {
        // Marks 0x2 and requests a rebind, but 0x2 lies outside both 0xd and 0x8, so
        // executeBindings changes no view; onClick reads mHandler directly.
        this.mHandler = Handler;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.handler);
        super.requestRebind();
    }
    @Override
    public void setViewModel(app.feature.BroadcastViewModel ViewModel) {
        // 0x4 falls inside 0xd, so the next pass resolves getAudioEnabledLive() from the new model
        // and moves the slot 0 observer onto it.
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCheckedLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 changes arrive with fieldId _all and set 0x1; returning true makes ViewDataBinding
     * schedule a rebind, while any other id is ignored.
     */
    private boolean onChangeCheckedLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> CheckedLiveData, int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and zeroed under the lock so bits set during this pass trigger
        // another rebind rather than being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        app.feature.BroadcastViewModel viewModel = this.viewModel;
        // viewModel.checkedLiveData
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelCheckedLiveData = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.checkedLiveData.value
        java.lang.Boolean checkedLiveDataValue = null;
        // viewModel.checkedLiveData.value, false when null
        boolean checkedLiveDataValue1 = false;

        // read viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // 0xd is 0x1, 0x4 and 0x8 together. With no view model, null is registered, dropping any
        // earlier observer, and safeUnbox turns the missing Boolean into false, so setViewEnabled
        // receives false.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModelJavaLangObjectNull) {
                    // read viewModel.checkedLiveData
                    viewModelCheckedLiveData = viewModel.getAudioEnabledLive();
                }
                updateLiveDataRegistration(0, viewModelCheckedLiveData);


                if (viewModelCheckedLiveData != null) {
                    // read viewModel.checkedLiveData.value
                    checkedLiveDataValue = viewModelCheckedLiveData.getValue();
                }


                // read viewModel.checkedLiveData.value, false when null
                checkedLiveDataValue1 = ViewDataBinding.safeUnbox(checkedLiveDataValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached only on the 0x8 pass and are not replaced afterwards.
            this.backButton.setOnClickListener(firstClickListener);
            this.closeButton.setOnClickListener(secondClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            app.ui.bindings.ViewBindings.setViewEnabled(this.closeButton, checkedLiveDataValue1);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            // Id 1 acts only when handler and viewModel are both set and getStreamingLive() is
            // non-null; that LiveData is read on each click rather than observed.
            case 1: {
                // handler
                app.ui.handlers.ItemHandler handler = this.mHandler;
                // viewModel.checkedLiveData != null
                boolean viewModelCheckedLiveDataJavaLangObjectNull = false;
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // viewModel
                app.feature.BroadcastViewModel viewModel = this.viewModel;
                // viewModel.checkedLiveData
                androidx.lifecycle.LiveData<java.lang.Boolean> viewModelCheckedLiveData = null;


                // read handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                // read viewModel != null
                viewModelCheckedLiveDataJavaLangObjectNull = (viewModel) != (null);
                if (handlerJavaLangObjectNull && viewModelCheckedLiveDataJavaLangObjectNull) {


                    // read viewModel.checkedLiveData
                    viewModelCheckedLiveData = viewModel.getStreamingLive();
                    // read viewModel.checkedLiveData != null
                    viewModelCheckedLiveDataJavaLangObjectNull = (viewModelCheckedLiveData) != (null);
                    // One boolean local is reused three times: for the null check, then for the
                    // unboxed value with null read as false, then for its negation. So a current
                    // true passes false to onToggle, and false or null passes true, along with the
                    // clicked view.
                    if (viewModelCheckedLiveDataJavaLangObjectNull) {


                        // read viewModel.checkedLiveData.value
                        viewModelCheckedLiveDataJavaLangObjectNull/*viewModelCheckedLiveDataValue*/ = ViewDataBinding.safeUnbox(viewModelCheckedLiveData.getValue());


                        // read !viewModel.checkedLiveData.value
                        viewModelCheckedLiveDataJavaLangObjectNull/*viewModelCheckedLiveDataValueNot*/ = !viewModelCheckedLiveDataJavaLangObjectNull/*viewModelCheckedLiveDataValue*/;


                        handler.onToggle(callbackArg_0, viewModelCheckedLiveDataJavaLangObjectNull/*viewModelCheckedLiveDataValueNot*/);
                    }
                }
                break;
            }
            case 2: {
                // viewModel
                app.feature.BroadcastViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel.toggleFacing()
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Id 2 calls toggleFacing when a view model is set; otherwise the click is
                // ignored.
                if (viewModelJavaLangObjectNull) {
                    viewModel.toggleFacing();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.checkedLiveData
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
