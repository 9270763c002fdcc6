/*
 * Binds the avatar from the current state of a BrowsingSettingsViewModel, and hosts two included
 * layouts as child bindings leftBadge and rightBadge. The dirty bits are 0x1 and 0x2 for the two
 * child bindings, 0x4 for the state flow, 0x8 for the item and 0x10 for a full invalidation. A new
 * item or flow value causes executeBindings to read getState() again, register the flow under
 * listener index 2, and load the avatar of its current value. Every pass then runs both child
 * bindings, whatever bits are set. hasPendingBindings, invalidateAll and setLifecycleOwner each
 * pass on to the children too.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewDataBindingKtx;
import androidx.lifecycle.LifecycleOwner;

import accountui.BrowsingSettingsViewModel;
import accountui.PaymentManagementUiState;
import app.resources.BindingVariables;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.ui.views.AvatarImageView;

public class CardsHistoryBinding extends ProfileCardBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    private final ConstraintLayout rootLayout;

    private final LinearLayout historyLayout;
    /**
     * Has no initializer; the constructor sets it to -1 after the super call.
     */
    private long dirtyFlags;

    static {
        // Ten slots in total: root 0, avatar 1, history container 2, the two included layouts 3
        // and 4, and the views with ids 5 to 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // Both layouts are included inside the view at slot 2 and land in slots 3 and 4.
        sIncludes.setIncludes(2, new String[]{"kg_join_now", "kg_sub_state"}, new int[]{3, 4}, new int[]{LayoutIds.kg_join_now, LayoutIds.kg_sub_state});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.iv_badge, 5);
        sViewsWithIds.put(ResourceIds.btn_cards, 6);
        sViewsWithIds.put(ResourceIds.cards_description, 7);
        sViewsWithIds.put(ResourceIds.btn_history, 8);
        sViewsWithIds.put(ResourceIds.history_description, 9);
    }

    public CardsHistoryBinding(DataBindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 10, sIncludes, sViewsWithIds));
    }

    private CardsHistoryBinding(DataBindingComponent component, View root, Object[] bindings) {
        // 3 is the number of observed fields, matching the indices 0 to 2 handled in
        // onFieldChange.
        super(component, root, 3
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[8]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[9]
                , (AvatarImageView) bindings[1]
                , (AppCompatImageView) bindings[5]
                , (ButtonsBinding2) bindings[3]
                , (ActionButtonsBinding2) bindings[4]
        );
        this.dirtyFlags = -1;
        this.avatarView.setTag(null);

        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.historyLayout = (LinearLayout) bindings[2];
        this.historyLayout.setTag(null);
        // Registers the included bindings as children of this one.
        setContainedBinding(this.leftBadge);
        setContainedBinding(this.rightBadge);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // A child with its own pending work also counts as pending here, even when this binding's
        // bits are clear.
        if (this.leftBadge.hasPendingBindings()) {
            return true;
        }
        if (this.rightBadge.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is 0x10, the full-refresh bit, which falls inside the 0x1c mask in
            // executeBindings.
            this.dirtyFlags = 16L;
        }
        // Children are invalidated too, so a full refresh also rebinds the included layouts.
        this.leftBadge.invalidateAll();
        this.rightBadge.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // Index 2 is the slot that updateStateFlowRegistration uses in executeBindings. Any other
        // index returns false and marks nothing dirty.
        switch (index) {
            case 0: {
                return onChangeJoinNow((ActionButtonsBinding2) object, fieldId);
            }
            case 1: {
                return onChangeSubState((ButtonsBinding2) object, fieldId);
            }
            case 2: {
                return onChangeCards((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            }
        }
        return false;
    }

    private boolean onChangeSubState(ButtonsBinding2 subState, int fieldId) {
        // Only a whole-object change notification (BindingVariables.all) sets a bit. Any other
        // field id is reported as not handled.
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                // Bits 0x1 and 0x2 lie outside the 0x1c mask, so they do not reload the avatar.
                // They only mark this binding as pending, and the next pass runs the children
                // anyway.
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeJoinNow(ActionButtonsBinding2 joinNow, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCards(kotlinx.coroutines.flow.StateFlow cards, int fieldId) {
        if (fieldId == BindingVariables.all) {
            synchronized (this) {
                // A new flow emission sets 0x4, which is inside 0x1c, so the avatar is read again
                // from the latest value.
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        // The same owner is handed to both children so their observation follows this binding's
        // lifecycle.
        super.setLifecycleOwner(owner);
        this.leftBadge.setLifecycleOwner(owner);
        this.rightBadge.setLifecycleOwner(owner);
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setItem((BrowsingSettingsViewModel) object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Overrides the superclass setter; the item bit 0x8 leads the next pass to read the state flow
     * again.
     */
    @Override
    public void setItem(BrowsingSettingsViewModel item) {
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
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
        String cardsCardsAvatar = null;
        kotlinx.coroutines.flow.StateFlow cards = null;
        PaymentManagementUiState cardsValue = null;

        BrowsingSettingsViewModel item = this.item;

        // 0x1c covers the flow (0x4), item (0x8) and full (0x10) bits. For example, after setItem
        // the flags are 0x8, and 0x8 & 0x1c = 0x8, so this block runs.
        if ((dirtyFlags & 0x1cL) != 0) {


            if (item != null) {
                cards = item.getState();
            }
            // Runs even when cards is null, so a missing item or state replaces the previous
            // registration at index 2 with nothing.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 2, cards);


            if (cards != null) {
                // Reads the flow's current value at bind time, not a stream of values; later
                // emissions arrive through onChangeCards.
                cardsValue = (PaymentManagementUiState) cards.getValue();
            }


            if (cardsValue != null) {
                cardsCardsAvatar = cardsValue.getAvatar();
            }
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // A null item, state or value leaves cardsCardsAvatar null, and that null is passed to
            // the loader.
            ViewBindings.loadAvatarSource(this.avatarView, cardsCardsAvatar);
        }
        // The children are executed on every pass, including passes where only their own bits (0x1
        // or 0x2) were set.
        executeBindingsOn(this.leftBadge);
        executeBindingsOn(this.rightBadge);
    }
}
