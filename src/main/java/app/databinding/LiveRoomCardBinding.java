/*
 * Binds a live-room card. setRoom and setListener store their values and set dirty bits.
 * executeBindings then reads the room to load either the logo or the user's avatar, the room
 * image, the description and the login, and switches the live-only and not-live views. Clicks on
 * the image return through ClickHandler to onClick, which turns the current room into a
 * destination for the listener. Every read and write of dirtyFlags happens under the lock on this
 * binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickHandler;
import app.cams.FeedItemSource;
import app.feature.WebcamRoomsViewModel;
import app.resources.BindingVariables;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.CamsUserData;
import pl.fenrira.core.models.SpecialLiveRoom;
import pl.fenrira.core.ui.views.Stopwatch;
import pl.fenrira.core.utils.interfaces.ObjectCallback;

public class LiveRoomCardBinding extends StopwatchBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views without binding expressions still need slots in the mapped array, so these two ids
        // are placed at slots 7 and 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.space_helper, 7);
        sViewsWithIds.put(ResourceIds.barrier9, 8);
    }

    /**
     * Built once in the constructor. It is attached to the image only while the room is live.
     */
    private final View.OnClickListener clickListener;
    @NonNull
    private final AppCompatImageView logoView;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Bit 1 means the room changed, bit 2 the listener and bit 4 everything. The starting value of
     * -1 marks all bits until invalidateAll replaces it with 4.
     */
    private long dirtyFlags = -1;

    public LiveRoomCardBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops every other bit, because bit 4 alone already makes
            // executeBindings refresh all views.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object value) {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setRoom((FeedItemSource.Item.Special) value);
        } else if (BindingVariables.listener == variableId) {
            setListener((ObjectCallback) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The position argument is not read. The model and listener are fetched at click time, so a
     * listener set after the last rebind is still used. Nothing happens if either one is null.
     */
    @Override
    public final void onClick(final int position, final View view) {
        final FeedItemSource.Item.Special model = this.model;
        final ObjectCallback listener = this.listener;
        if (listener != null && model != null) {
            listener.accept(WebcamRoomsViewModel.RoomDestination.roomDestination(model.getRoom()));
        }
    }

    @Override
    public void setListener(@Nullable final ObjectCallback listener) {
        this.listener = listener;
        synchronized (this) {
            // Bit 2 lies outside the mask 5 used in executeBindings, so a new listener alone
            // refreshes no view.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    public void setRoom(@Nullable final FeedItemSource.Item.Special room) {
        model = room;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter called during binding sets its
            // bits for the next pass instead of losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedItemSource.Item.Special model = this.model;
        // Mask 5 combines the room bit 1 and the invalidate bit 4.
        final long roomIsLiveModelRoom = dirtyFlags &
            5;
        // the user's avatar replaces a missing room logo
        boolean logoMissing = false;
        String roomImage;
        String roomLogo;
        boolean booleanroomIsLiveModelRoom;
        CamsUserData user;
        String description;
        String login;
        boolean notLive;
        if (roomIsLiveModelRoom != 0) {
            SpecialLiveRoom room;
            if (model != null) {
                room = model.getRoom();
            } else {
                room = null;
            }
            if (room != null) {
                roomImage = room.getImage();
                roomLogo = room.getLogo();
                booleanroomIsLiveModelRoom = room.isLive();
                user = room.getUser();
                description = room.getDescription();
            } else {
                booleanroomIsLiveModelRoom = false;
                description = null;
                roomImage = null;
                roomLogo = null;
                user = null;
            }

            logoMissing = (roomLogo == null);
            notLive = !booleanroomIsLiveModelRoom;

            // Local bit 0x10 records that the logo is missing, so the avatar is read below. Bit
            // 0x8 marks the opposite case.
            if ((dirtyFlags & 5) != 0L) {
                if (logoMissing) {
                    dirtyFlags |= 0x10;
                } else {
                    dirtyFlags |= 0x8;
                }
            }
            login = ((user != null) ? user.getLogin() : null);
        } else {
            notLive = false;
            booleanroomIsLiveModelRoom = false;
            description = null;
            login = null;
            roomLogo = null;
            user = null;
            roomImage = null;
        }

        String avatar64 = null;
        // Example: a room with a null logo and a user sets 0x10, so avatar64 is read and loaded
        // into the logo slot. With no room at all, the user is null and the image gets null.
        if ((dirtyFlags & 0x10) != 0L) {
            if (user != null) {
                avatar64 = user.getAvatar64();
            }
        }
        if ((dirtyFlags & 5) != 0L) {
            ViewBindings.loadImage(this.primaryIcon, logoMissing ? avatar64 : roomLogo, null, null, 2, null, null);
            // setVisibleOrGone gets true for the logo view only while the room is live, and true
            // for the stopwatch only while it is not. The image is focusable and clickable only
            // while the room is live.
            this.secondaryIcon.setFocusable(booleanroomIsLiveModelRoom);
            ViewBindings.loadImage(this.secondaryIcon, roomImage, null, null, 1, null, null);
            ViewBindingAdapter.setOnClick(this.secondaryIcon, this.clickListener, booleanroomIsLiveModelRoom);
            ViewBindings.setVisibleOrGone(this.logoView, booleanroomIsLiveModelRoom);
            ViewBindings.setVisibleOrGone(this.stopwatch, notLive);
            TextViewBindingAdapter.setText(this.titleText, description);
            TextViewBindingAdapter.setText(this.timeText, login);
        }
    }

    /**
     * The array comes from mapBindings with 9 slots. Slot 0 is the root, slot 2 is the logo view,
     * and the remaining slots go to the superclass constructor in its parameter order.
     */
    private LiveRoomCardBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view, @NonNull final Object[] array) {
        super(bindingComponent, view, 0, (Barrier) array[8], (AppCompatImageView) array[3], (AppCompatImageView) array[1], (Stopwatch) array[5], (Space) array[7], (AppCompatTextView) array[6], (AppCompatTextView) array[4]
        );
        // Clears the tags that mapBindings matched when it located these views.
        this.primaryIcon.setTag(null);
        this.secondaryIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) array[0];
        this.rootLayout.setTag(null);
        this.logoView = (AppCompatImageView) array[2];
        this.logoView.setTag(null);
        this.stopwatch.setTag(null);
        this.titleText.setTag(null);
        this.timeText.setTag(null);
        // Links this binding to the root view. invalidateAll afterwards schedules the first full
        // bind.
        setRootTag(view);
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
}
