/*
 * Renders one live-room feed item as a card. The user's star value tints a bordered card; the card
 * also shows a rounded thumbnail, the viewer count, a tips icon and the login with age as the
 * title, all inside a box with a fixed 1.33 aspect ratio. setRoomData and setViewModel store the
 * item and a callback and set dirty bits. executeBindings reads and clears those bits, reads the
 * room fields with a null check at each level, and writes the views when the item bit or the
 * initial bit is set. A click on the root reaches onClick, which sends the room's destination to
 * the callback.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import callback.ClickHandler;
import app.cams.FeedItemSource;
import app.feature.WebcamRoomsViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ImageBindings;
import app.ui.bindings.ViewBindings;
import androidx.databinding.adapters.TextViewBindingAdapter;

import pl.fenrira.core.models.CamsUserData;
import pl.fenrira.core.models.NormalLiveRoom;
import pl.fenrira.core.models.ThumbnailsArray;
import pl.fenrira.core.ui.views.BorderCardView;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public class RoomCardBinding extends AspectRatioBinding implements ClickHandler.Listener {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only container_counts is looked up by id, into slot 7; mapBindings fills the other slots
        // from the bound views.
        sViewsWithIds.put(ResourceIds.container_counts, 7);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final pl.fenrira.core.ui.views.BorderCardView mboundView2;
    private final androidx.appcompat.widget.AppCompatImageView mboundView3;
    private final androidx.appcompat.widget.AppCompatTextView mboundView4;
    private final androidx.appcompat.widget.AppCompatImageView mboundView5;
    // listeners
    private final View.OnClickListener mCallback16;

    public RoomCardBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: 0 root, 1 aspect-ratio box, 2 bordered card, 3 thumbnail, 4 viewer-count
        // text, 5 tips icon, 6 title text, 7 counts container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private RoomCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[7]
            , (pl.fenrira.core.ui.views.AspectRatioBox) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (BorderCardView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.mboundView5.setTag(null);
        // ratioBox and titleText are superclass fields, so their tags are cleared only after super
        // has assigned them.
        this.ratioBox.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback16 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks the initial pass. setRoomData sets 0x1 and setViewModel sets 0x2.
                mDirtyFlags = 0x4L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read into a local once, so every value below comes from the same item even
        // if setRoomData runs meanwhile.
        final FeedItemSource.Item.Normal itemViewModel = this.itemViewModel;
    // These defaults are what the views receive when the item, room, thumbnails or user is null:
    // star 0, age 0, tips false and null strings.
    int itemViewModelRoomUserStar = 0;
    java.lang.String itemViewModelRoomViewerCountStr = null;
    java.lang.String itemViewModelRoomThumbnailsSmall = null;
    boolean itemViewModelRoomTipsEnabled = false;
    int itemViewModelRoomUserAge = 0;
    java.lang.String itemViewModelRoomUserLogin = null;

        // 0x5 is the item bit 0x1 plus the initial bit 0x4. A pass started only by a new callback
        // (0x2) skips every read and view update.
        if ((dirtyFlags & 0x5L) != 0) {
                NormalLiveRoom itemViewModelRoom = null;
                int itemViewModelRoomViewerCount = 0;
                ThumbnailsArray itemViewModelRoomThumbnails = null;
                CamsUserData itemViewModelRoomUser = null;

                if (itemViewModel != null) {
                    // read itemViewModel.room
                    itemViewModelRoom = itemViewModel.getRoom();
                }


                // Each level is checked for null before it is read, so a partial item leaves the
                // remaining fields at their defaults.
                if (itemViewModelRoom != null) {
                    // read itemViewModel.room.viewerCount
                    itemViewModelRoomViewerCount = itemViewModelRoom.getViewerCount();
                    // read itemViewModel.room.thumbnails
                    itemViewModelRoomThumbnails = itemViewModelRoom.getThumbnails();
                    // read itemViewModel.room.user
                    itemViewModelRoomUser = itemViewModelRoom.getUser();
                    // read itemViewModel.room.tipsEnabled
                    itemViewModelRoomTipsEnabled = itemViewModelRoom.getTipsEnabled();
                }
                // read String.valueOf(itemViewModel.room.viewerCount)
                itemViewModelRoomViewerCountStr = java.lang.String.valueOf(itemViewModelRoomViewerCount);


                if (itemViewModelRoomThumbnails != null) {
                    // read itemViewModel.room.thumbnails.small
                    itemViewModelRoomThumbnailsSmall = itemViewModelRoomThumbnails.getSmall();
                }


                if (itemViewModelRoomUser != null) {
                    // read itemViewModel.room.user.star
                    itemViewModelRoomUserStar = itemViewModelRoomUser.getStar();
                    // read itemViewModel.room.user.age
                    itemViewModelRoomUserAge = itemViewModelRoomUser.getAge();
                    // read itemViewModel.room.user.login
                    itemViewModelRoomUserLogin = itemViewModelRoomUser.getLogin();
                }
        }
        // The listener and the aspect ratio depend on no variable, so they are applied once, on
        // the initial pass.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback16);
            this.ratioBox.setAspectRatio(1.33f);
        }
        // Uses the same mask as the reads, so the views get only values computed in this pass.
        if ((dirtyFlags & 0x5L) != 0) {

            ViewBindings.setBorderGradientColors(this.mboundView2, itemViewModelRoomUserStar, null);
            // The thumbnail URL is null when the room or its thumbnails are missing, and is passed
            // on as null.
            ImageBindings.loadRoundedImage(this.mboundView3, itemViewModelRoomThumbnailsSmall, 25);
            TextViewBindingAdapter.setText(this.mboundView4, itemViewModelRoomViewerCountStr);
            ViewBindings.setVisibleOrGone(this.mboundView5, itemViewModelRoomTipsEnabled);
            // The login and age come from the room's user. Without a user, a null login and age 0
            // are passed.
            ViewBindings.setNameWithStatus(this.titleText, itemViewModelRoomUserLogin, itemViewModelRoomUserAge, null, null);
        }
    }

    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        ObjectCallback viewModel = this.viewModel;
        // itemViewModel
        FeedItemSource.Item.Normal itemViewModel = this.itemViewModel;

        // Clicks do nothing until both the callback and the item are set. The room itself may
        // still be null, and it is passed on to roomDestination as is.
        if (viewModel != null && itemViewModel != null) {

            // The room is read from the item at click time, not taken from the values bound in the
            // last pass.
            viewModel.accept(WebcamRoomsViewModel.RoomDestination.roomDestination(itemViewModel.getRoom()));
        }
    }


    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // The item id goes to setRoomData and the callback id to setViewModel. An object of the
        // wrong type makes the cast throw ClassCastException.
        if (BindingVariables.item == variableId) {
            setRoomData((FeedItemSource.Item.Normal) variable);
        }
        else if (BindingVariables.callback == variableId) {
            setViewModel((ObjectCallback) variable);
        }
        else {
            // Any other id returns false, meaning this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void setViewModel(ObjectCallback ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Only marks the callback bit; no view depends on it during executeBindings().
            mDirtyFlags |= 0x2L;
        }
        // Observers of the callback property are told before the rebind is scheduled.
        notifyPropertyChanged(BindingVariables.callback);
        super.requestRebind();
    }
    public void setRoomData(FeedItemSource.Item.Normal RoomData) {
        // itemViewModel is the superclass field that executeBindings and onClick read.
        this.itemViewModel = RoomData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Bit 0x1 set above makes the next pass reread every room field.
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }
}
