/*
 * Binds one feature row: the ItemDescriptor listener supplies the icon and title for the feature,
 * the feature itself fills the subtitle, and the view model's consumableHandle state flow decides
 * whether the subtitle is shown. Setters store their value, OR a bit into dirtyFlags and request a
 * rebind. The flow is observed through local field 0, whose emissions reach onFeatureFieldChange
 * and set bit 0x1. executeBindings snapshots the bits and updates only the views whose inputs
 * changed, and a click on the root sends a Navigation.Select for the current feature to the view
 * model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.bindings.TextViewKt;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.decision.Navigation;
import app.feature.FeatureListViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.models.Feature;
import pl.fenrira.core.ui.interfaces.ItemDescriptor;

public class FeatureItemBinding2 extends FeatureBinding3 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts NO_INCLUDES = null;

    /**
     * IDs for three views that have no binding expressions, placed into slots 4, 5 and 6 so
     * mapBindings can hand them to the superclass.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(ResourceIds.value, 4);
        VIEW_IDS.put(ResourceIds.iv_goto, 5);
        VIEW_IDS.put(ResourceIds.guideline, 6);
    }
    // views
    private final ConstraintLayout rootView;
    /**
     * Created with this as its listener and source id 1; attached to rootView only on a full
     * rebind.
     */
    private final View.OnClickListener clickListener;
    // values
    private long dirtyFlags = -1;

    public FeatureItemBinding2(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 is the root, 1 to 3 are the bound views, and 4 to 6 are the ID-mapped
        // ones.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, NO_INCLUDES, VIEW_IDS));
    }

    private FeatureItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves local field slot 0 for the consumableHandle flow registered in
        // executeBindings.
        super(bindingComponent, root, 1, (Guideline) bindings[6], (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[5], (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[3], (FrameLayout) bindings[4]);
        this.imageIcon.setTag(null);
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.textTitle.setTag(null);
        this.textSubtitle.setTag(null);
        setRootTag(root);
        clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    private boolean onFeatureFieldChange(kotlinx.coroutines.flow.MutableStateFlow FeatureField, int fieldId) {
        // Only a change reported for _all marks bit 0x1; any other field id returns false and
        // schedules nothing.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x10, which lies in every mask executeBindings tests, so
            // all views are rewritten and the click listener is attached.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered field, the consumableHandle flow.
                return onFeatureFieldChange((kotlinx.coroutines.flow.MutableStateFlow) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setFeature((Feature) variable);
        } else if (BindingVariables.listener == variableId) {
            setListener((ItemDescriptor) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setViewModel((FeatureListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setListener(ItemDescriptor Listener) {
        this.listener = Listener;
        synchronized (this) {
            // Bit 0x4 triggers the icon and title (mask 0x16).
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    @Override
    public void setViewModel(FeatureListViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 triggers re-reading the flow and the subtitle visibility (mask 0x19).
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    public void setFeature(Feature Feature) {
        this.feature = Feature;
        synchronized (this) {
            // Bit 0x2 triggers the icon, the title and the subtitle text (masks 0x16 and 0x12).
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Feature feature = this.feature;
        ItemDescriptor listener = this.listener;
        boolean valueOfData = false;
        Drawable listenerIcon = null;
        FeatureListViewModel viewModel = this.viewModel;
        String listenerLabel = null;
        kotlinx.coroutines.flow.MutableStateFlow VMConsumableHandle = null;
        Boolean VMConsumableHandleValue = null;
        boolean VMConsumableHandleValueBooleanValueOfData = false;
        // Mask 0x19 covers a new view model, a flow emission (0x1) and a full rebind.
        if ((dirtyFlags & 0x19L) != 0) {
            if (viewModel != null) {
                // read viewModel.consumableHandle
                VMConsumableHandle = viewModel.getConsumableHandle();
            }
            // read viewModel.consumableHandle
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, VMConsumableHandle);


            if (VMConsumableHandle != null) {
                // read viewModel.consumableHandle.value
                VMConsumableHandleValue = (java.lang.Boolean) VMConsumableHandle.getValue();
            }
            // read viewModel.consumableHandle.value
            VMConsumableHandleValueBooleanValueOfData = ViewDataBinding.safeUnbox(VMConsumableHandleValue);
            // read !(viewModel.consumableHandle.value)
            valueOfData = !(VMConsumableHandleValueBooleanValueOfData);
        }
        // Mask 0x16 covers a new listener, a new feature or a full rebind; the feature passed to
        // the listener may be null.
        if ((dirtyFlags & 0x16L) != 0) {
            // read listener.getIcon(feature)
            if (listener != null) {
                listenerIcon = listener.getIcon(feature);
            }

            // read listener.getLabel3(feature)
            if (listener != null) {
                listenerLabel = listener.getLabel(feature);
            }

        }
        if ((dirtyFlags & 0x16L) != 0) {
            // With a null listener, both icon and title are set to null, clearing any earlier
            // values.
            ImageViewBindingAdapter.setImageDrawable(this.imageIcon, listenerIcon);
            TextViewBindingAdapter.setText(this.textTitle, listenerLabel);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.rootView.setOnClickListener(this.clickListener);
        }
        // Only a feature change or a full rebind rewrites the subtitle text; its visibility is
        // handled separately below.
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewKt.setFeatureText(this.textSubtitle, feature);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            ViewBindings.setVisibleOrGone(this.textSubtitle, valueOfData);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Reads the fields at click time, not at bind time, so the latest feature is sent. With a
        // null view model the click does nothing, while a null feature is still passed on.
        Feature feature = this.feature;
        FeatureListViewModel viewModel = this.viewModel;

        if (viewModel != null) {
            viewModel.onAction(new Navigation.Select(feature));
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): viewModel.consumableHandle
        flag 1 (0x2L): feature
        flag 2 (0x4L): listener
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
