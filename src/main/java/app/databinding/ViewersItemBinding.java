/*
 * Binds one row of a viewers list to a PositionedUserData item. The row shows avatar image and
 * stars, a name with status, an online indicator, a time text and a visits text whose format
 * depends on the item's position. Setting the item (0x1) or invalidateAll (0x8) runs the data
 * pass. Setting the presenter only marks 0x2, which no bind step tests, because the row's click
 * listener reads the presenter and the item at click time. executeBindings also derives two local
 * bits, 0x10 and 0x20, from the position to choose which visits text to build.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UserViewData;
import app.resources.BindingVariables;

public class ViewersItemBinding extends app.databinding.PositionedUserBinding3 implements callback.ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * These four views, unlike avatar, are not passed to the parent, so only this class can reach
     * them.
     */
    @NonNull
    private final TextView visitsText;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final AppCompatImageView avatarImage;
    @NonNull
    private final TextView timeText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Reads both fields once, so the null checks and the call use the same references; a click
        // with either one unset does nothing. The user is taken from the item at click time, and
        // an empty list and a fixed int constant fill the remaining arguments.
        presenters.PhotoViewModel viewModel = this.viewModel;
        final pl.fenrira.core.models.PositionedUserData positionedUserData = positionedUser;
        if ((viewModel != null) && (positionedUserData != null)) {
            viewModel.onUserClick(callbackArg_0, positionedUserData.getUserData(), java.util.Collections.<UserViewData>emptyList(), 12293);
        }
    }

    /**
     * 0x1 means a new item, 0x2 a new presenter, 0x8 a full rebind; 0x10 and 0x20 are only ever
     * set on the local copy inside executeBindings. All bits are set until the constructor's
     * invalidateAll sets 0x8.
     */
    private long dirtyFlags = -1L;

    public ViewersItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, all found without an id map: the root at 0, avatar at 1 and the four private
        // views at 2 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
        
    }
    private ViewersItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing here is observed, so onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (pl.fenrira.core.ui.views.AvatarImageView) bindings[1]
        );
        this.avatar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.visitsText = (TextView) bindings[2];
        this.visitsText.setTag(null);
        this.nameText = (TextView) bindings[3];
        this.nameText.setTag(null);
        this.avatarImage = (AppCompatImageView) bindings[4];
        this.avatarImage.setTag(null);
        this.timeText = (TextView) bindings[5];
        this.timeText.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new callback.ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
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
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
        // The variable ids do not match the setter names: item goes to setPositionedUserData,
        // presenter to setPresenter and actions to setListener. Any other id returns false.
        if (BindingVariables.item == variableId) {
            variableSet = true;
            this.setPositionedUserData((pl.fenrira.core.models.PositionedUserData) variable);
        }
        else if (BindingVariables.presenter == variableId) {
            variableSet = true;
            this.setPresenter((presenters.PhotoViewModel) variable);
        }
        else if (BindingVariables.actions == variableId) {
            variableSet = true;
            this.setListener((app.ui.bindings.UserActions) variable);
        }
        else {
        }
        return variableSet;
    }

    public void setListener(@Nullable app.ui.bindings.UserActions Listener) {
        super.presenter = Listener;
        
    }
    public void setPositionedUserData(@Nullable pl.fenrira.core.models.PositionedUserData PositionedUserData) {
        super.positionedUser = PositionedUserData;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.positionedUser);
        super.requestRebind();
    }
    public void setPresenter(@Nullable presenters.PhotoViewModel Presenter) {
        super.viewModel = Presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        pl.fenrira.core.models.PositionedUserData positionedUserData = positionedUser;
        // 0x9 means a new item or a full rebind. For example, after setPresenter alone the flags
        // are 0x2, 0x2 & 0x9 = 0, and no view is touched.
        final long PositionedUser1 = (dirtyFlags & 0x9L);
        int positionedUserPosition = 0;
        pl.fenrira.core.models.UserViewData userData = null;
        boolean userDataHidden = false;
        int userDataStar = 0;
        boolean userDataOnline = false;
        boolean userDataExists = false;
        long userDataDatetime = 0;
        java.lang.String userDataName = null;
        int userDataAge = 0;
        pl.fenrira.core.models.Thumbnail userDataThumbnail = null;
        java.lang.String userDataThumbnailUrl = null;
        boolean isSinglePosition = false;
        if (PositionedUser1 != 0) {
            // A null item leaves the position at 0 and userData null, so the row binds defaults
            // and takes the position-0 branch below.
            if (positionedUserData != null) {
                // read positionedUser.userData
                userData = (pl.fenrira.core.models.UserViewData) positionedUserData.getUserData();
                // read positionedUser.position
                positionedUserPosition = positionedUserData.getPosition();
            }
            // Without userData, every value stays at its default: false flags, zero numbers, and a
            // null name and thumbnail.
            if (userData != null) {
                // read positionedUser.userData.hidden
                userDataHidden = userData.isHidden();
                // read positionedUser.userData.star
                userDataStar = userData.getStar();
                // read positionedUser.userData.name
                userDataName = userData.getName();
                // read positionedUser.userData.online
                userDataOnline = userData.isOnline();
                // read positionedUser.userData.exists
                userDataExists = userData.getExists();
                // read positionedUser.userData.datetime
                userDataDatetime = userData.getDatetime();
                // read positionedUser.userData.age
                userDataAge = userData.getAge();
                // read positionedUser.userData.thumbnail
                userDataThumbnail = userData.getThumbnail();
            }
        
            // read positionedUser.position == 0
            isSinglePosition = positionedUserPosition == 0;
            // Position 0 sets 0x20 and any other position sets 0x10. These bits on the local copy
            // decide which visits text is built next.
            if(PositionedUser1 != 0) {
                if(isSinglePosition) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            if (userDataThumbnail != null) {
                // read positionedUser.userData.thumbnail.url
                userDataThumbnailUrl = userDataThumbnail.getUrl();
            }
        }
        int userDataCount = 0;
        java.lang.String visitsTextAndroidStringUserViewedCountUserDataCount = null;
        java.lang.String stringValueOfUserDataCount = null;
        // This holds whenever the item pass ran, since exactly one of the two bits was just set
        // there.
        if ((dirtyFlags & 0x30L) != 0) {
            if (userData != null) {
                // read positionedUser.userData.count
                userDataCount = userData.getCount();
            }
        
            // At position 0 the viewers_visits plural is built from the count, which is passed
            // both as the quantity and as the format argument. A count of 3, for example, picks
            // the form for 3 and formats 3 into it.
            if((dirtyFlags & 0x20L) != 0) {
                // read @plurals/viewers_visits
                visitsTextAndroidStringUserViewedCountUserDataCount = this.visitsText.getResources().getQuantityString(app.resources.PluralRes.viewers_visits, userDataCount, userDataCount);
            }
            // Other positions show the bare count, so 3 becomes "3".
            if((dirtyFlags & 0x10L) != 0) {
                // read String.valueOf(positionedUser.userData.count)
                stringValueOfUserDataCount = java.lang.String.valueOf(userDataCount);
            }
        }
        java.lang.String visitsTextAndroidStringUserViewedCountUserDataCount1 = null;
        // Picks whichever string was just built; the other variable stays null.
        if (PositionedUser1 != 0) {
            // read positionedUser.position == 0 ? @plurals/viewers_visits : String.valueOf(positionedUser.userData.count)
            visitsTextAndroidStringUserViewedCountUserDataCount1 = isSinglePosition ? visitsTextAndroidStringUserViewedCountUserDataCount : stringValueOfUserDataCount;
        }
    
        if (PositionedUser1 != 0) {
            // Every view update sits under the item mask, so a new item refreshes the whole row. A
            // null thumbnail passes a null url to loadAvatarSource.
            app.ui.bindings.ViewBindings.loadAvatarSource(this.avatar, userDataThumbnailUrl);
            app.ui.bindings.ViewBindings.setAvatarStars(this.avatar, userDataStar, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.visitsText, visitsTextAndroidStringUserViewedCountUserDataCount1);
            app.ui.bindings.ViewBindings.setNameWithStatus(this.nameText, userDataName, userDataAge, userDataExists, userDataHidden);
            app.ui.bindings.ViewBindings.setVisibleOrGone(this.avatarImage, userDataOnline);
            // Passes null as the text and the item's datetime, which is 0 when there is no
            // userData.
            app.ui.bindings.ViewBindings.setTextWithDate(this.timeText, null, userDataDatetime);
        }
        // The listener is attached on a full rebind only. It reads the presenter and the item at
        // click time, so it needs no reattaching when they change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(this.clickListener);
        }
    }
    /* flag mapping
        flag 0 (0x1L): positionedUser
        flag 1 (0x2L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): positionedUser.position != 0
        flag 5 (0x20L): positionedUser.position == 0
    flag mapping end*/
}
