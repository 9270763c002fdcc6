/*
 * Binds one contact row: each setter stores its value, ORs a bit into dirtyFlags under the
 * object's lock, notifies property listeners and requests a rebind. executeBindings later takes
 * and clears those bits and pushes the contact's avatar, star count, online badge, message counts
 * and display name into the row's views. The six views come from one mapBindings pass in the
 * public constructor and are handed to the superclass fields. The constructor ends with
 * invalidateAll, so the first pass writes every view and also attaches the click listener, which
 * only a full pass (bit 0x8) does.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.resources.BindingVariables;
import pl.fenrira.core.models.ContactData;
import pl.fenrira.core.ui.interfaces.ContactPresenter;
import pl.fenrira.core.ui.views.AvatarImageView;

public class ContactItemBinding extends ContactBinding implements ClickHandler.Listener {

    /**
     * The layout has no included layouts and no extra ID-mapped views, so both lookup tables
     * passed to mapBindings are null.
     */
    private static final ViewDataBinding.IncludedLayouts NO_INCLUDES = null;

    private static final SparseIntArray NO_VIEW_IDS = null;
    /**
     * Created once in the constructor with this as its listener and source id 1, and set on
     * layoutInfo during a full rebind.
     */
    private final View.OnClickListener clickListener;
    // values
    private long dirtyFlags = -1;

    public ContactItemBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: bindings[0] to bindings[5] hold the tagged views, in the order the private
        // constructor casts them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, NO_INCLUDES, NO_VIEW_IDS));
    }

    private ContactItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the observed-field count because nothing here is registered as an observable
        // field; the casts fix which slot maps to which view, so the slot indices and the layout
        // must stay in step.
        super(bindingComponent, root, 0, (AvatarImageView) bindings[1], (AppCompatImageView) bindings[3], (LinearLayoutCompat) bindings[0], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[2]);
        // Clears the tags mapBindings used to find each view.
        this.avatar.setTag(null);
        this.imageBadge.setTag(null);
        this.layoutInfo.setTag(null);
        this.textName.setTag(null);
        this.textStatus.setTag(null);
        this.textTime.setTag(null);
        setRootTag(root);
        clickListener = new ClickHandler(this, 1);
        // Schedules the first full bind; the click listener, set only when bit 0x8 is pending, is
        // not attached until invalidateAll runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters and executeBindings use, so a bit set on another
        // thread is seen here.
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
            // Assigns rather than ORs, so any pending bits are replaced. Nothing is lost because
            // 0x8 passes both masks in executeBindings: a pending 0x1 becomes 0x8, and the contact
            // is still rebound.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no local field id exists and every change report
        // returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // An unknown variable id leaves variableSet false, telling the caller this binding has no
        // such variable.
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setContact((ContactData) variable);
        } else if (BindingVariables.onlineStatus == variableId) {
            setOnlineStatus(variable);
        } else if (BindingVariables.avatarListener == variableId) {
            setAvatarListener((ContactPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 selects the contact block in executeBindings.
     */
    public void setContact(ContactData Contact) {
        this.contact = Contact;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    /**
     * Marks bit 0x2 and notifies the onlineStatus property.
     */
    public void setOnlineStatus(Object OnlineStatus) {
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.onlineStatus);
        super.requestRebind();
    }

    /**
     * Stores the presenter in the superclass field and marks bit 0x4.
     */
    public void setAvatarListener(ContactPresenter AvatarListener) {
        this.presenter = AvatarListener;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingVariables.avatarListener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a setter running during this pass
        // sets fresh bits and triggers another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ContactData contact = this.contact;
        int avatarStars = 0;
        boolean isOnline = false;
        int messagesAllInt = 0;
        String contactDisplayName = null;
        int messagesInt = 0;
        String contactAvatar = null;
        String messagesAllString = null;
        boolean noMessages = false;
        boolean hasMessages = false;
        String messagesString = null;
        // Mask 0x9 means the contact changed or a full rebind. With a null contact the counts stay
        // 0, so textTime shows "0" and stays visible.
        if ((dirtyFlags & 0x9L) != 0) {
            // A null contact leaves every value at its default: no avatar source, zero stars,
            // badge hidden and a null name.
            if (contact != null) {
                // read contact.star
                avatarStars = contact.getStar();
                // read contact.online
                isOnline = contact.isOnline();
                // read contact.messagesAll
                messagesAllInt = contact.getMessagesAll();
                // read contact.displayName
                contactDisplayName = contact.getDisplayName();
                // read contact.messages
                messagesInt = contact.getMessages();
                // read contact.avatar64
                contactAvatar = contact.getAvatar64();
            }

            // For example, a messagesAll of 12 becomes the text "12".
            messagesAllString = String.valueOf(messagesAllInt);
            // Exactly one of textTime and textStatus is shown: messagesInt 0 shows textTime, any
            // other value shows textStatus.
            noMessages = messagesInt == 0;
            hasMessages = messagesInt != 0;
            messagesString = String.valueOf(messagesInt);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The avatar source and the star count are both applied to the same AvatarImageView.
            ViewBindings.loadAvatarSource(this.avatar, contactAvatar);
            ViewBindings.setAvatarStars(this.avatar, avatarStars, null);
            ViewBindings.setVisibleOrGone(this.imageBadge, isOnline);
            TextViewBindingAdapter.setText(this.textTime, messagesAllString);
            ViewBindings.setVisibleOrGone(this.textTime, noMessages);
            TextViewBindingAdapter.setText(this.textStatus, messagesString);
            ViewBindings.setVisibleOrGone(this.textStatus, hasMessages);
            TextViewBindingAdapter.setText(this.textName, contactDisplayName);
        }
        // Only a full rebind attaches the listener; setting a contact alone (0x1) does not touch
        // it.
        if ((dirtyFlags & 0x8L) != 0) {
            this.layoutInfo.setOnClickListener(this.clickListener);
        }
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): contact
        flag 1 (0x2L): onlineStatus
        flag 2 (0x4L): avatarListener
        flag 3 (0x8L): null
    flag mapping end*/
}
