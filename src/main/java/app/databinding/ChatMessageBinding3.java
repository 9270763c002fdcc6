/*
 * Binds a chat message row: a UICamMessage's data fills the avatar, two text views and the root
 * tint, and a tap on the root sends the sender's login to a CamMessageHandler. Each setter stores
 * its variable, sets that variable's bit in mDirtyFlags and requests a rebind. executeBindings
 * later takes and clears the bits under the lock and updates only the views whose bits are set.
 * The handler is read when the tap happens, not during binding, so changing only the handler
 * touches no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import handlers.CamMessageHandler;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.bindings.ChatMessageColorKt;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.ChatMessage2;
import pl.fenrira.core.models.ChatMessageType;
import pl.fenrira.core.models.UICamMessage;
import pl.fenrira.core.ui.views.AvatarImageView;

public class ChatMessageBinding3 extends CamMessageBinding2 implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Barriers have no binding expression, so they are looked up by resource id into slots 4
        // and 5 of the array mapBindings fills. Slots 0 to 3 hold the root, the avatar and the two
        // text views.
        sViewsWithIds.put(ResourceIds.barrier7, 4);
        sViewsWithIds.put(ResourceIds.barrier8, 5);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 means the message changed, 0x2 the presenter changed and 0x4 a full rebind. The
     * field starts with every bit set until the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ChatMessageBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ChatMessageBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Barrier) bindings[4]
                , (Barrier) bindings[5]
                , (AvatarImageView) bindings[1]
                , (AppCompatTextView) bindings[3]
                , (AppCompatTextView) bindings[2]
        );
        // Clears the lookup tags on the bound views now that the array holds references to them.
        this.avatar.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
        // Marks a full rebind, so the first executeBindings sets every view and attaches the click
        // listener.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them in. 0x4 alone passes both the 0x5 and 0x4
            // checks in executeBindings, so every view is redone.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no outside notification
        // can dirty this binding.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than message and presenter, telling the caller this
        // layout has no such variable.
        boolean variableSet = true;
        if (BindingVariables.message == variableId) {
            setMessage((UICamMessage) variable);
        }
        else if (BindingVariables.presenter == variableId) {
            setPresenter((CamMessageHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Both values are read at click time, so a presenter set after binding still gets clicks.
        // Nothing is sent if the presenter, the message or its data is null.
        UICamMessage message = this.message;
        CamMessageHandler presenter = this.camState;
        if (presenter != null) {
            if (message != null) {
                ChatMessage2 messageData = message.getData();
                if (messageData != null) {
                    presenter.onUserClick(callbackArg, messageData.getUserLogin());
                }
            }
        }
    }
    public void setMessage(@Nullable UICamMessage message) {

        this.message = message;
        synchronized (this) {
            // Bit 0x1 makes the next pass redo the avatar, the tint and both texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.message);
        super.requestRebind();
    }
    public void setPresenter(@Nullable CamMessageHandler presenter) {

        // The presenter is stored in camState, which is the field onClick reads.
        this.camState = presenter;
        synchronized (this) {
            // Bit 0x2 matches neither view check in executeBindings (0x5 and 0x4), so setting only
            // the presenter rebinds nothing.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.presenter);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing happen under the lock, so a setter that runs during this pass
            // leaves its bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UICamMessage message = this.message;
        String nameTextValue = null;
        String userLoginValue = null;
        String userAvatarValue = null;
        ChatMessageType messageDataTypeValue = null;
        ChatMessage2 messageData = null;
        // 0x5 covers a new message (0x1) or a full rebind (0x4). For example, dirtyFlags 0x2 gives
        // 0x2 & 0x5 = 0, so this block is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            if (message != null) {
                messageData = message.getData();
            }
            // A null message or null data leaves all four values null. The views are then cleared
            // rather than left showing the previous message.
            if (messageData != null) {
                userLoginValue = messageData.getUserLogin();
                nameTextValue = messageData.getBody();
                messageDataTypeValue = messageData.getType();
                userAvatarValue = messageData.getUserAvatar();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            ViewBindings.loadAvatarSource(this.avatar, userAvatarValue);
            ChatMessageColorKt.setTintForTip(this.rootLayout, messageDataTypeValue);
            TextViewBindingAdapter.setText(this.nameText, nameTextValue);
            TextViewBindingAdapter.setText(this.timeText, userLoginValue);
        }
        // The listener is attached only on a full rebind; message changes do not set it again.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
}
