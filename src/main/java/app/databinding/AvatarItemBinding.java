/*
 * Binds one blacklist entry to an avatar row showing a picture, a star level, a name with age, an
 * online dot and a time text. setBlacklistEntry stores the entry, marks bit 1 and requests a
 * rebind. executeBindings then reads every displayed value from the entry in one go and pushes the
 * values to the views through the ViewBindings helpers. The click listeners on the frame and the
 * star icon are ClickHandler objects that call back into onClick with source ids 1 and 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.UserBlacklist;
import pl.fenrira.core.ui.views.AvatarImageView;

public class AvatarItemBinding extends AvatarBinding3 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray sViewIds = null;

    private final FrameLayout avatarFrame;
    private final TextView nameView;
    private final AppCompatImageView onlineIndicator;
    private final TextView timeView;
    private final AppCompatImageView starIcon;
    private final View.OnClickListener openProfileListener;

    private final View.OnClickListener blockListener;

    /**
     * Bit 1 marks a new entry, bit 2 a new navigator, and bit 4 a full invalidate. The mask 5 used
     * in executeBindings ignores bit 2, so setting only the navigator redraws nothing.
     */
    private long dirtyFlags = -1L;

    public AvatarItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sViewIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.item == variableId) {
            this.setBlacklistEntry((UserBlacklist.BlacklistMy) variable);
        } else if (BindingVariables.navigator == variableId) {
            this.setNavigator(variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {}

    public void setBlacklistEntry(UserBlacklist.BlacklistMy user) {
        this.user = user;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    public void setNavigator(Object navigator) {
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.navigator);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        String name = null;
        String avatar = null;
        long timestamp = 0;
        boolean online = false;
        int star = 0;
        long dirtyFlags;
        int age = 0;
        UserBlacklist.BlacklistMy user;
        // Snapshots and clears the flags under the lock, so bits set during binding survive for
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        user = this.user;
        // With a null entry every value keeps its default: no name or avatar, age 0, star 0,
        // timestamp 0 and online false, so the online indicator is hidden.
        if ((dirtyFlags & 5L) != 0L) {
            if (user != null) {
                name = user.getDisplayName();
                age = user.getAge();
                online = user.isOnline();
                timestamp = user.getTimestamp();
                avatar = user.getAvatar96();
                star = user.getStar();
            }
        }
        if ((dirtyFlags & 5L) != 0) {
            ViewBindings.loadAvatarSource(this.avatarView, avatar);
            ViewBindings.setAvatarStars(this.avatarView, star, null);
            ViewBindings.setNameWithStatus(this.nameView, name, age, null, null);
            ViewBindings.setVisibleOrGone(this.onlineIndicator, online);
            ViewBindings.setTextWithDate(this.timeView, null, timestamp);
        }
        // The listeners are final and never change, so they are attached only on a full
        // invalidate, bit 4.
        if ((dirtyFlags & 4L) != 0) {
            this.avatarFrame.setOnClickListener(this.blockListener);
            this.starIcon.setOnClickListener(this.openProfileListener);
        }
    }

    private AvatarItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1, the avatar view, goes to the base class, and slots 0 and 2 to 5 are kept here.
        // Each tagged view's tag is cleared once it has been taken.
        super(bindingComponent, root, 0, (AvatarImageView) bindings[1]);
        this.avatarView.setTag(null);
        this.avatarFrame = (FrameLayout) bindings[0];
        this.avatarFrame.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        this.onlineIndicator = (AppCompatImageView) bindings[3];
        this.onlineIndicator.setTag(null);
        this.timeView = (TextView) bindings[4];
        this.timeView.setTag(null);
        this.starIcon = (AppCompatImageView) bindings[5];
        this.starIcon.setTag(null);
        setRootTag(root);
        // These are created before invalidateAll, so the listeners exist when the first bind pass
        // attaches them.
        this.openProfileListener = new ClickHandler(this, 2);
        this.blockListener = new ClickHandler(this, 1);
        this.invalidateAll();
    }
}
