/*
 * Binds a ChatList.AvatarViewModel to a card: an avatar image with a star count, an icon whose
 * visibility follows the model, and two text views. Five views are passed to the parent class and
 * the root ConstraintLayout is kept here; the barrier is found by its resource id, not bound.
 * setCardData marks bit 0x1 and requests a rebind, and invalidateAll marks bit 0x2.
 * executeBindings handles both bits together: it reads every model property once and pushes all
 * five values into the views in one pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.chat.ChatList;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.ui.views.AvatarImageView;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class AvatarCardBinding extends AvatarBarrierBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The barrier has no binding expression, so it is located by id and lands in slot 5 of the
        // bindings array.
        sViewsWithIds.put(ResourceIds.barrier, 5);
    }
    // views
    private final ConstraintLayout rootLayout;

    public AvatarCardBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root at index 0, the four bound children at 1 to 4, and the barrier at 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AvatarCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Barrier) bindings[5]
            , (AvatarImageView) bindings[1]
            , (AppCompatImageView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[2]
            );
        // Every bound view but the barrier has its binding tag cleared; the barrier was looked up
        // by id instead.
        this.avatar.setTag(null);
        this.icon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.detailText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BindingVariables.data is accepted, and its value must be a ChatList.AvatarViewModel
        // or the cast throws.
        if (BindingVariables.data == variableId) {
            setCardData((ChatList.AvatarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCardData(ChatList.AvatarViewModel CardData) {
        this.viewModel = CardData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the parent is 0, so no observable is registered and no
        // field-change notice marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so a setCardData call during the pass
            // re-marks its bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatList.AvatarViewModel cardData = this.viewModel;
        int cardDataGetStars = 0;
        boolean cardDataIsVisible = false;
        String cardDataGetAvatarUrl = null;
        String cardDataDetail = null;
        String cardDataName = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null model leaves the defaults: a null avatar URL, 0 stars, false for the icon
                // and null for both texts. These are still written below, so values from an
                // earlier model are overwritten.
                if (cardData != null) {
                    // read cardData.getAvatarUrl()
                    cardDataGetAvatarUrl = cardData.getAvatarUrl();
                    // read cardData.getStars()
                    cardDataGetStars = cardData.getStars();
                    // read cardData.isVisible()
                    cardDataIsVisible = cardData.isVisible();
                    // read cardData.detail
                    cardDataDetail = cardData.getDetail();
                    // read cardData.name
                    cardDataName = cardData.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ViewBindings.loadAvatarSource(this.avatar, cardDataGetAvatarUrl);
            ViewBindings.setAvatarStars(this.avatar, cardDataGetStars, null);
            ViewBindings.setVisibleOrGone(this.icon, cardDataIsVisible);
            TextViewBindingAdapter.setText(this.nameText, cardDataName);
            TextViewBindingAdapter.setText(this.detailText, cardDataDetail);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
