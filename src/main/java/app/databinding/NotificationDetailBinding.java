/*
 * Binds a notification detail header from a ChatItem: avatar with stars, badge icon, verified and
 * online marks, a favorite mark, a counter indicator, a status label, a level text with a fixed
 * suffix and a count label. setItem stores the item in the inherited presenter field, sets bit 1
 * and requests a rebind. When bit 1 or the invalidation bit 2 is set, executeBindings reads every
 * property at once and pushes them to the views. Text and drawable providers are resolved against
 * the root view's context during that pass. The status Boolean drives two views in opposite
 * directions.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.chat.ChatList.ChatItem;
import app.resources.BindingVariables;
import app.resources.R;
import app.ui.bindings.ImageBindings;
import app.ui.bindings.TextViewKt;
import app.ui.bindings.ViewBindings;
import app.ui.bindings.ViewStateKt;
import androidx.appcompat.content.res.AppCompatResources;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.ui.interfaces.TextProvider;
import pl.fenrira.core.ui.views.AvatarImageView;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class NotificationDetailBinding extends ProfileHeaderBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 means the item changed and bit 2 a full invalidation. Bits 4 and 8 are set only on the
     * local copy in executeBindings, to record whether the status was null.
     */
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        // Only the two Flow helpers are found by id, at slots 11 and 12. The views at slots 1 to
        // 10 come from layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flow_title, 11);
        sViewsWithIds.put(R.id.flow_message, 12);
    }

    public NotificationDetailBinding(final DataBindingComponent bindingComponent, final View root) {
        // Thirteen slots: the root layout at 0, the bound views at 1 to 10 and the flows at 11 and
        // 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With a field count of 0 nothing is observed. A change to a property inside the ChatItem
        // does not trigger a rebind; setItem must be called again.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setItem((ChatItem) variable);
        } else {
            // Any id other than item is refused with false.
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(final ChatItem item) {
        // The item is held in the inherited presenter field. Nothing else in this class writes
        // that field.
        this.presenter = item;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so an item set during this pass
            // marks a fresh bit and gets another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final ChatItem item = this.presenter;
        final long itemDirty = dirtyFlags & 3L;
        String itemAvatar = null;
        boolean itemOnline = false;
        String itemName = null;
        int itemStars = 0;
        boolean itemIsVerified = false;
        int itemCount = 0;
        Boolean itemStatus = null;
        boolean statusNotNull = false;
        DrawableProvider itemIcon = null;
        TextProvider itemCountLabel = null;
        int itemLevel = 0;
        boolean itemIsActive = false;
        TextProvider itemStatusLabel = null;
        boolean itemCounterEnabled = false;
        boolean itemStatusValue = false;
        String formattedLevel = null;
        boolean iconNotNull = false;
        boolean showStatus = false;
        boolean showFavorite = false;
        String levelLabel = null;
        // When neither bit 1 nor bit 2 is set, every local keeps its default. The provider lookups
        // below are then skipped as well, because the icon and labels stay null.
        if (itemDirty != 0L) {
            if (item != null) {
                itemAvatar = item.getAvatar();
                itemOnline = item.isOnline();
                itemName = item.getName();
                itemStars = item.getStars();
                itemIsVerified = item.isVerified();
                itemCount = item.getCount();
                itemStatus = item.getStatus();
                itemIcon = item.getIcon();
                itemCountLabel = item.getCountLabel();
                itemLevel = item.getLevel();
                itemIsActive = item.isActive();
                itemStatusLabel = item.getStatusLabel();
                itemCounterEnabled = item.isCounterEnabled();
            }
            statusNotNull = itemStatus != null;
            // A null status unboxes to false, so for the level text's visibility a null status
            // counts as false.
            itemStatusValue = ViewDataBinding.safeUnbox(itemStatus);
            iconNotNull = itemIcon != null;
            // Example: level 12 gives "12" followed by the fixed suffix.
            formattedLevel = itemLevel + " z\u0142";
            levelLabel = formattedLevel;
            // The status label view is shown only when the item supplies a status label provider.
            showStatus = itemStatusLabel != null;
            if (itemDirty != 0L) {
                if (statusNotNull) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }
        }
        final long itemDirtyAfterStatus = dirtyFlags & 3L;
        if (itemDirtyAfterStatus != 0L) {
            // shown only when a status is present and false
            if (statusNotNull && (dirtyFlags & 8L) != 0L) {
                showFavorite = !itemStatusValue;
            }
        }
        Drawable itemIconDrawable = null;
        CharSequence itemCountLabelText = null;
        CharSequence statusLabelText = null;
        // Each provider is resolved with the root view's context. A null provider leaves its
        // drawable or text as null, and that null is passed on to the setters below.
        if (iconNotNull) {
            itemIconDrawable = itemIcon.provideDrawable(this.getRoot().getContext());
        }
        if (itemCountLabel != null) {
            itemCountLabelText = itemCountLabel.getText(this.getRoot().getContext());
        }
        if (itemStatusLabel != null) {
            statusLabelText = itemStatusLabel.getText(this.getRoot().getContext());
        }
        if (itemDirtyAfterStatus != 0L) {
            ViewBindings.loadAvatarSource(this.avatarImage, itemAvatar);
            ViewBindings.setAvatarStars(this.avatarImage, itemStars, null);
            // The badge is given the resolved drawable and shown only when the item has an icon.
            // When the icon goes away, the badge receives null and is hidden.
            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, itemIconDrawable);
            ViewBindings.setVisibleOrGone(this.badgeImage, iconNotNull);
            ViewBindings.setVisibleOrGone(this.verifiedImage, itemIsVerified);
            ViewBindings.setVisibleOrGone(this.onlineImage, itemOnline);
            ViewBindings.setVisibleOrGone(this.favoriteImage, showFavorite);
            // The favorite mark is tinted by level even while it is hidden.
            ImageBindings.applyLevelTint(this.favoriteImage, itemLevel);
            // nameText receives only the count and the counter-enabled flag. The item's name is
            // written to cityText further down.
            TextViewKt.setCounterIndicator(this.nameText, itemCount, itemCounterEnabled);
            TextViewBindingAdapter.setText(this.ageText, statusLabelText);
            // ageText and countText both take their enabled state from the item's active flag.
            ViewStateKt.setViewEnabled(this.ageText, itemIsActive);
            ViewBindings.setVisibleOrGone(this.ageText, showStatus);
            TextViewBindingAdapter.setText(this.cityText, itemName);
            TextViewBindingAdapter.setText(this.statusText, levelLabel);
            ViewBindings.setVisibleOrGone(this.statusText, itemStatusValue);
            TextViewKt.setFillColorForCount(this.statusText, itemLevel);
            TextViewBindingAdapter.setText(this.countText, itemCountLabelText);
            ViewStateKt.setViewEnabled(this.countText, itemIsActive);
        }
        // Runs only after invalidateAll. The tip drawable is attached once to statusText with 16
        // and 16 passed as its size, and later item changes leave it untouched.
        if ((dirtyFlags & 2L) != 0L) {
            final AppCompatTextView statusText = this.statusText;
            final Drawable drawable = AppCompatResources.getDrawable(statusText.getContext(), R.drawable.ic_tip_white);
            TextViewKt.setCompoundDrawable2(statusText, drawable, 16, 16);
        }
    }

    /**
     * Casts each slot into the base-class fields, clears the lookup tags and then invalidates
     * everything, so the first pass runs both the item branch and the one-time drawable branch.
     */
    private NotificationDetailBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (Flow) bindings[12]
                , (Flow) bindings[11]
                , (AvatarImageView) bindings[1]
                , (AppCompatImageView) bindings[5]
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageView) bindings[2]
                , (AppCompatImageView) bindings[6]
                , (AppCompatTextView) bindings[10]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[9]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[3]
        );
        this.avatarImage.setTag((Object) null);
        this.badgeImage.setTag((Object) null);
        this.verifiedImage.setTag((Object) null);
        this.onlineImage.setTag((Object) null);
        this.favoriteImage.setTag((Object) null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.nameText.setTag((Object) null);
        this.ageText.setTag((Object) null);
        this.cityText.setTag((Object) null);
        this.statusText.setTag((Object) null);
        this.countText.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }
}
