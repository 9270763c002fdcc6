/*
 * Binds a card layout with an avatar, two text views and two buttons to a LanbeRexItemUiState.
 * setCardData stores the state and sets bit 0x1, and invalidateAll sets bit 0x2; both then
 * schedule a rebind. executeBindings takes and clears those bits under the object lock, then
 * pushes the avatar source, title and description into the views. The two buttons get ClickHandler
 * listeners whose ids 1 and 2 come back through onClick. onClick reads the current state at click
 * time and runs its accept or discard callback.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import app.ui.bindings.ViewBindings;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.ui.views.AvatarImageView;
import lanberex.LanbeRexItemUiState;

@SuppressWarnings("unchecked")
public class AvatarCardBinding2 extends FlowBinding3 implements ClickHandler.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Pairs two flow view ids with slots 6 and 7 of the eight-slot array that mapBindings fills;
     * the private constructor reads those same slots, so the numbers must stay in step.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.flow_main, 6);
        sViewsWithIds.put(ResourceIds.flow_buttons, 7);
    }
    // views
    @NonNull
    private final CardView cardRoot;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener callbackListener1;
    @Nullable
    private final android.view.View.OnClickListener callbackListener2;
    // value used to keep track of dirty state
    private long dirtyFlags = -1L;

    public AvatarCardBinding2(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    /**
     * Takes the mapped views by slot: 0 is the card root, 1 the avatar, 2 and 3 the two text
     * views, 4 and 5 the buttons. The 0 passed up means no observable fields are watched, which is
     * why onFieldChange always answers false.
     */
    private AvatarCardBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[4]
                , (AppCompatButton) bindings[5]
                , (Flow) bindings[7]
                , (Flow) bindings[6]
                , (AvatarImageView) bindings[1]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[2]
        );
        // mapBindings has already found these views by their tags, so the tags are cleared here.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.avatarView.setTag(null);
        this.cardRoot = (CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.detailView.setTag(null);
        this.nameView.setTag(null);
        setRootTag(root);
        // listeners
        this.callbackListener1 = new ClickHandler(this, 1);
        this.callbackListener2 = new ClickHandler(this, 2);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means an executeBindings pass is still due.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // The variable is accepted under BindingVariables.model. A value that is not a
        // LanbeRexItemUiState throws ClassCastException.
        if (BindingVariables.model == variableId) {
            setCardData((LanbeRexItemUiState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // The state is read when the click happens, not when the listener was attached, so a later
        // setCardData changes what the same listener runs; a null state or a null callback makes
        // the click do nothing.
        switch (sourceId) {
            case 1: {
                LanbeRexItemUiState profileModel = this.profileModel;
                if (profileModel != null) {
                    Function0<Unit> onAccept = profileModel.getOnAccept();
                    if (onAccept != null) {
                        Unit _Unit = onAccept.invoke();
                    }
                }
                break;
            }
            case 2: {
                LanbeRexItemUiState profileModel = this.profileModel;
                if (profileModel != null) {
                    Function0<Unit> onDiscard = profileModel.getOnDiscard();
                    if (onDiscard != null) {
                        Unit _Unit = onDiscard.invoke();
                    }
                }
                break;
            }
        }
    }


    /**
     * Stores the state before marking bit 0x1, so the next executeBindings pass reads the new
     * value; passing null clears the avatar and both texts on that pass.
     */
    public void setCardData(@Nullable LanbeRexItemUiState profileModel) {
        this.profileModel = profileModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are copied and zeroed under the lock, so a setCardData call made while the
        // views are being updated sets a fresh bit and gets its own later pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        LanbeRexItemUiState profileModel = this.profileModel;
        // Either bit triggers the content update: after construction the mask is 0x2 & 0x3 = 0x2,
        // and after setCardData it is 0x1, so both paths rebind the avatar and texts.
        long modelFlags = 0x3L & dirtyFlags;
        String profileModelAvatar = null;
        CharSequence profileModelTitleText;
        CharSequence profileModelDescriptionText;
        if (modelFlags != 0L) {
            TextProvider profileModelDescription;
            TextProvider profileModelTitle;
            if (profileModel != null) {
                profileModelAvatar = profileModel.getAvatar();
                profileModelDescription = profileModel.getDescription();
                profileModelTitle = profileModel.getTitle();
            } else {
                profileModelTitle = null;
                profileModelAvatar = null;
                profileModelDescription = null;
            }
            // TextProvider values are turned into text with the root view's context; a null
            // provider gives null text.
            profileModelDescriptionText = profileModelDescription != null ? profileModelDescription.getText(getRoot().getContext()) : null;
            profileModelTitleText = profileModelTitle != null ? profileModelTitle.getText(getRoot().getContext()) : null;
        } else {
            profileModelTitleText = null;
            profileModelDescriptionText = null;
        }
        // Listeners are attached only on a full rebind, bit 0x2, because they never change; a pass
        // started by setCardData alone, bit 0x1, leaves them as they are.
        if ((dirtyFlags & 0x2L) != 0L) {
            this.primaryButton.setOnClickListener(this.callbackListener1);
            this.secondaryButton.setOnClickListener(this.callbackListener2);
        }
        if (modelFlags != 0L) {
            ViewBindings.loadAvatarSource(this.avatarView, profileModelAvatar);
            // The title text goes to nameView and the description text to detailView.
            TextViewBindingAdapter.setText(this.detailView, profileModelDescriptionText);
            TextViewBindingAdapter.setText(this.nameView, profileModelTitleText);
        }
    }
}
