/*
 * Fills a blacklist row from a UserBlacklist.BlacklistTheir entry: avatar image, star count,
 * display name with age, online indicator and timestamp. It also attaches two click listeners. The
 * dirty bits are 0x1 for the entry, 0x2 for the click handler and 0x4 for a full invalidation. The
 * entry's views refresh when 0x1 or 0x4 is set. The listeners are attached only on 0x4, which the
 * constructor's invalidateAll sets. Both listeners are ClickHandler instances built with this
 * binding and an id (1 for the root, 2 for the icon), and they report to onClick.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.UserBlacklist;
import pl.fenrira.core.ui.views.AvatarImageView;

public class BlacklistItemBinding2 extends BlacklistBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final android.widget.FrameLayout rootLayout;

    private final android.widget.TextView displayNameView;

    private final androidx.appcompat.widget.AppCompatImageView starView;

    private final android.widget.TextView timestampView;

    private final androidx.appcompat.widget.AppCompatImageView avatarView2;
    /**
     * All bits set at construction, so a pending binding is reported until the first
     * executeBindings; invalidateAll then narrows it to 0x4.
     */
    private long dirtyFlags = -1;
    private final android.view.View.OnClickListener iconClickListener;
    private final android.view.View.OnClickListener rootClickListener;

    public BlacklistItemBinding2(DataBindingComponent component, View root) {
        // Six slots: 0 root layout, 1 avatar (handed to the superclass), 2 name, 3 star image, 4
        // timestamp, 5 second image.
        this(component, root, ViewDataBinding.mapBindings(component, root, 6, sIncludes, sViewsWithIds));
    }

    private BlacklistItemBinding2(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0
                , (AvatarImageView) bindings[1]
        );

        // avatarView is the superclass field filled from bindings[1] by the super call above.
        this.avatarView.setTag(null);

        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        this.displayNameView = (android.widget.TextView) bindings[2];
        this.displayNameView.setTag(null);

        this.starView = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.starView.setTag(null);

        this.timestampView = (android.widget.TextView) bindings[4];
        this.timestampView.setTag(null);

        this.avatarView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.avatarView2.setTag(null);

        setRootTag(root);
        // Both listeners are built here before invalidateAll, so the rebind it schedules finds
        // them assigned when it attaches them.
        this.iconClickListener = new ClickHandler(this, 2);
        this.rootClickListener = new ClickHandler(this, 1);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        boolean variableSet = true;
        if (BindingVariables.value == variableId) {
            // The cast throws ClassCastException if the value is not a BlacklistTheir; a null
            // passes and later clears the row.
            setBlacklistTheir((UserBlacklist.BlacklistTheir) object);
        } else if (BindingVariables.clickHandler == variableId) {
            setClickHandler(object);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBlacklistTheir(UserBlacklist.BlacklistTheir blacklist) {
        this.blacklistEntry = blacklist;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.value);
        super.requestRebind();
    }

    /**
     * The argument is not stored; the call only sets bit 0x2 and raises the property change.
     */
    public void setClickHandler(Object clickHandler) {
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.clickHandler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // These defaults are what the views get when the entry is null: no avatar, zero stars and
        // age, no name, offline, and timestamp 0.
        int blacklistEntryAge = 0;
        long blacklistEntryTimestamp = 0;
        String blacklistEntryAvatar96 = null;
        String blacklistEntryDisplayName = null;
        int blacklistEntryStar = 0;
        boolean blacklistEntryOnline = false;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserBlacklist.BlacklistTheir blacklistEntry = this.blacklistEntry;


        // 0x5 is the entry bit 0x1 plus the full bit 0x4. A call to setClickHandler alone (0x2)
        // skips this block.
        if ((dirtyFlags & 0x5L) != 0) {


            if (blacklistEntry != null) {
                // read blacklistEntry.age
                blacklistEntryAge = blacklistEntry.getAge();
                // read blacklistEntry.star
                blacklistEntryStar = blacklistEntry.getStar();
                // read blacklistEntry.displayName
                blacklistEntryDisplayName = blacklistEntry.getDisplayName();
                // read blacklistEntry.online
                blacklistEntryOnline = blacklistEntry.isOnline();
                // read blacklistEntry.timestamp
                blacklistEntryTimestamp = blacklistEntry.getTimestamp();
                // read blacklistEntry.avatar96
                blacklistEntryAvatar96 = blacklistEntry.getAvatar96();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The avatar source is loaded before the star count is applied to the same view.
            ViewBindings.loadAvatarSource(this.avatarView, blacklistEntryAvatar96);
            ViewBindings.setAvatarStars(this.avatarView, blacklistEntryStar, null);
            // Only the name and age are supplied; the two trailing parameters get null.
            ViewBindings.setNameWithStatus(this.displayNameView, blacklistEntryDisplayName, blacklistEntryAge, null, null);
            // The star image's visibility follows the entry's online flag, not its star count.
            ViewBindings.setVisibleOrGone(this.starView, blacklistEntryOnline);
            ViewBindings.setTextWithDate(this.timestampView, null, blacklistEntryTimestamp);
        }
        // Runs only on full invalidation, so replacing the entry does not attach the listeners
        // again. They stay set from the first pass.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(this.rootClickListener);
            this.avatarView2.setOnClickListener(this.iconClickListener);
        }
    }


    /**
     * The flag carries the id given to the ClickHandler that fired: 1 for the root layout and 2
     * for the second image.
     */
    @Override
    public final void onClick(int flag, android.view.View view) {
        // No action is bound to either click source.
    }
}
