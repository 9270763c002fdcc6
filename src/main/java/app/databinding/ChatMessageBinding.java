/*
 * Binds a chat message and a click handler to a row that shows the sender's avatar, login and
 * message body. setMessage sets dirty bit 0x2, setActions sets 0x1 and invalidateAll sets 0x4.
 * executeBindings reads the message data only when 0x2 or 0x4 is set. The handler is never pushed
 * into a view: onClick reads both the handler and the message at click time, so a new handler
 * needs no rebind. No fields are observed, so changes inside a message show only after setMessage
 * is called again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import handlers.CamMessageHandler;
import pl.fenrira.core.models.ChatMessage2;
import pl.fenrira.core.models.UICamMessage;
import pl.fenrira.core.ui.views.AvatarImageView;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ChatMessageBinding extends AvatarMessageBinding
    implements ClickHandler.Listener
{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.barrier7, 5);
    }

    private final FrameLayout frameLayout;
    private final ConstraintLayout rootLayout;

    private final View.OnClickListener clickListener;
    private long dirtyFlags;

    public ChatMessageBinding(DataBindingComponent bindingComponent, View rootView) {
        // mapBindings fills six slots: the outer FrameLayout, the inner ConstraintLayout, the
        // avatar and two text views by tag, and the barrier in slot 5 by id through sViewsWithIds.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 6, sIncludes, sViewsWithIds));
    }

    private ChatMessageBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Zero observed slots, which is why onFieldChange has no cases.
        super(bindingComponent, rootView, 0
                , (Barrier) bindings[5]
                , (AvatarImageView) bindings[2]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[3]
        );

        this.dirtyFlags = -1L;
        this.avatar.setTag(null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.dateText.setTag(null);
        this.nameText.setTag(null);

        setRootTag(rootView);
        // The listener is built once per binding and attached only on a full invalidation, so the
        // same instance serves every message bound later.
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 matches both masks in executeBindings, so the first pass loads the message views
            // and attaches the click listener.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        if (BindingVariables.actions == variableId) {
            setActions((CamMessageHandler) value);
        } else if (BindingVariables.message == variableId) {
            setMessage((UICamMessage) value);
        } else {
            handled = false;
        }
        return handled;
    }

    public void setMessage(UICamMessage message) {
        this.message = message;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.message);
        super.requestRebind();
    }

    public void setActions(CamMessageHandler actions) {
        this.handler = actions;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.actions);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        CamMessageHandler actions = this.handler;
        UICamMessage message = this.message;
        // If the handler, the message or its data is null, the click is dropped; otherwise the
        // handler gets the clicked view and the sender's login.
        if (actions != null && message != null) {
            // read message.data
            ChatMessage2 messageData = message.getData();
            if (messageData != null) {
                actions.onUserClick(callbackArg_0, messageData.getUserLogin());
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UICamMessage message = this.message;
        String userLogin = null;
        String bodyValue = null;
        String userAvatar = null;
        // Mask 0x6 means a new message or a full invalidation; a new handler alone (0x1) skips all
        // view work.
        if ((dirtyFlags & 0x6L) != 0) {
            ChatMessage2 messageData = null;
            if (message != null) {
                // read message.data
                messageData = message.getData();
            }
            // A null message or null data leaves all three strings null, and null is passed on
            // rather than keeping the previous row's values. The body goes into dateText and the
            // login into nameText.
            if (messageData != null) {
                userLogin = messageData.getUserLogin();
                bodyValue = messageData.getBody();
                userAvatar = messageData.getUserAvatar();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindings.loadAvatarSource(this.avatar, userAvatar);
            TextViewBindingAdapter.setText(this.dateText, bodyValue);
            TextViewBindingAdapter.setText(this.nameText, userLogin);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(this.clickListener);
        }
    }
}
