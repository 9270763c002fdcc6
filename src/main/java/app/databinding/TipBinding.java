/*
 * Shows one PaymentTip as an image whose URL depends on whether the tip is selected. setSelected
 * raises 0x1, setTip raises 0x2 and invalidateAll sets 0x4. executeBindings drains these flags
 * under the binding's lock, then adds 0x10 for a selected tip or 0x8 otherwise, so exactly one of
 * the tip's two icon getters is called. The chosen URL is loaded into the image with a tip
 * placeholder drawable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.ui.bindings.ViewBindings;
import androidx.appcompat.content.res.AppCompatResources;
import pl.fenrira.core.models.PaymentTip;

public class TipBinding extends PaymentTipBinding {


    private static final IncludedLayouts sIncludes = null;

    private static final  SparseIntArray sViewsWithIds = null;

    // views
    private final FrameLayout mRootFrame;
    private final AppCompatImageView mImage;

    // dirty flag
    private long mDirtyFlags = -1L;

    public TipBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for two slots, the root frame at 0 and the image at 1, both taken from binding
        // tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                );
        // Both views are kept only in this class. Their tags are cleared once they have been
        // found.
        this.mRootFrame = (FrameLayout) bindings[0];
        this.mRootFrame.setTag(null);
        this.mImage = (AppCompatImageView) bindings[1];
        this.mImage.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone passes the 0x7 mask, so a full rebind reloads the image even if neither
            // variable changed.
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
        // The selected flag and the tip are both accepted; an unknown id returns false.
        if (BindingVariables.selected == variableId) {
            setSelected((Boolean) variable);
        } else if (BindingVariables.item == variableId) {
            setTip((PaymentTip) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Null is allowed here; executeBindings unboxes it as false, so a null selection shows the
     * unselected icon.
     */
    public void setSelected(Boolean Selected) {
        this.selected = Selected;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.selected);
        super.requestRebind();
    }

    public void setTip(PaymentTip Tip) {
        // Stores the tip and raises 0x2. A null tip makes the next bind load a null URL.
        this.tip = Tip;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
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
        Boolean selected = this.selected;
        PaymentTip tip = this.tip;
        // Any of the three bits (selected, tip, full rebind) makes the image reload.
        long bindFlags = dirtyFlags & 0x7L;
        boolean selectedBoolean0;
        if (bindFlags != 0L) {
            // safeUnbox turns a null Boolean into false instead of throwing.
            selectedBoolean0 = ViewDataBinding.safeUnbox(selected);
            if (bindFlags != 0L) {
                // These temporary bits choose which getter runs below: 0x10 reads getIcoSelected
                // and 0x8 reads getIco.
                if (selectedBoolean0) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        } else {
            selectedBoolean0 = false;
        }
        String noUrl = null;
        String tipIcoSelected;
        String tipIco;
        // For example, with selected set to true and a tip present, 0x10 is set, tipIcoSelected
        // takes the tip's selected icon, and tipIco stays null.
        if ((dirtyFlags & 0x18L) != 0L) {
            // read tip.icoSelected
            tipIcoSelected = (dirtyFlags & 0x10L) != 0L && tip != null ? tip.getIcoSelected() : null;
            // read tip.ico
            tipIco = (dirtyFlags & 0x8L) != 0L && tip != null ? tip.getIco() : null;
        } else {
            tipIco = null;
            tipIcoSelected = null;
        }
        long imageFlags = dirtyFlags & 0x7L;
        // read selected ? tip.icoSelected : tip.ico
        String selectedBooleanTipIcoTipIcoSelectedUrl = imageFlags != 0L ? selectedBoolean0 ? tipIcoSelected : tipIco : noUrl;
        if (imageFlags != 0L) {
            AppCompatImageView image = this.mImage;
            // The URL goes in with no error drawable and with ic_tip_live_placeholder as the
            // placeholder, loaded through the image view's context.
            ViewBindings.loadImage(image, selectedBooleanTipIcoTipIcoSelectedUrl, null,
                    AppCompatResources.getDrawable(image.getContext(), DrawableRes.ic_tip_live_placeholder), 0, null, Boolean.TRUE);
        }
    }

    /* flag mapping
        flag 0 (0x1L): selected
        flag 1 (0x2L): tip
        flag 2 (0x4L): null
        flag 3 (0x8L): tip.ico
        flag 4 (0x10L): tip.icoSelected
    flag mapping end*/
}
