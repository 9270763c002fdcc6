/*
 * Binds a user suggestion to a row showing an avatar with stars, an online badge and a display
 * name, and forwards row taps to a UserActions handler to open the suggested profile. Setting the
 * handler marks bit 1, the suggestion bit 2, and invalidateAll bit 4. executeBindings snapshots
 * and clears the bits under the lock, then refreshes all four views when the suggestion changed or
 * on a full pass. The row's click listener is attached only on the full pass. The handler is read
 * at tap time, so replacing it alone updates no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.resources.BindingVariables;
import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.UserData;
import pl.fenrira.core.models.UserSuggestionData;
import pl.fenrira.core.ui.views.AvatarImageView;

public class SuggestionItemBinding2 extends SuggestionItemBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final View.OnClickListener clickListener;
    private long dirtyFlags;

    public SuggestionItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped: bindings[0] is the row, [1] the avatar, [2] the name text and [3]
        // the online badge.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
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
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the listener and item ids; a value of another type fails the cast.
        if (BindingVariables.listener == variableId) {
            setActionHandler((UserActions) variable);
        } else if (BindingVariables.item == variableId) {
            setSuggestion((UserSuggestionData) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, @Nullable View callbackArg_0) {
        // localize variables for thread safety
        // actionHandler
        UserActions actionHandler = this.presenter;
        // data
        UserSuggestionData data = this.suggestion;
        // actionHandler != null
        // actionHandler.openProfileIfExists(data)
        if (actionHandler != null) {
            // The suggestion is passed as is, possibly null; only a missing handler drops the tap.
            // The sourceId is ignored.
            actionHandler.openProfileIfExists(data);
        }
    }

    public void setActionHandler(@Nullable UserActions ActionHandler) {
        this.presenter = ActionHandler;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    public void setSuggestion(@Nullable UserSuggestionData Suggestion) {
        this.suggestion = Suggestion;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        UserData data;
        String dataLogin;
        String dataGetName;
        int dataStar;
        boolean dataOnline;
        String dataGetAvatar;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // data
        data = this.suggestion;
        // Defaults used when the suggestion is null or unchanged: no name, no login, no avatar,
        // zero stars and offline.
        dataLogin = null;
        dataGetName = null;
        dataStar = 0;
        dataOnline = false;
        dataGetAvatar = null;
        boolean dataName = false;

        if ((dirtyFlags & 0x6L) != 0) {

            if (data != null) {

                dataGetName = data.getName();

                dataStar = data.getStar();

                dataOnline = data.isOnline();

                dataGetAvatar = data.getAvatar64();
            }
            // A null name, including one from a null suggestion, selects the login fallback below.
            dataName = dataGetName == null;

            if ((dirtyFlags & 0x6L) != 0) {
                // Bit 0x10 (name missing) or 0x8 (name present) is recorded on the local snapshot
                // only; it never reaches the field, which was cleared above.
                if (dataName) {
                    // data.getName() == null 0x10 16
                    dirtyFlags |= 0x10L;
                } else {
                    // data.getName() == null 0x8 8
                    dirtyFlags |= 0x8L;
                }
            }
        }


        // The login is read only when the name is missing. A suggestion with a null name and a
        // non-null login shows the login. With a null suggestion both stay null and the text is
        // cleared.
        if ((dirtyFlags & 0x10L) != 0) {

            if (data != null) {

                dataLogin = data.getLogin();
            }
        }

        // if(data.getName() == null, data.getLogin(), data.getName());

        if ((0x6L & dirtyFlags) != 0) {

            // data.getName() == null != false
            dataGetName = dataName
                    ? dataLogin
                    : dataGetName;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindings.loadAvatarSource(
                    this.avatar,
                    dataGetAvatar
            );
            // Stars default to 0 for a null suggestion; the third argument is always null here.
            ViewBindings.setAvatarStars(
                    this.avatar,
                    dataStar, null
            );
            // Passes isOnline, so an absent suggestion passes false for the badge.
            ViewBindings.setVisibleOrGone(
                    this.badgeImage,
                    dataOnline
            );
            TextViewBindingAdapter.setText(
                    this.nameText,
                    dataGetName
            );
        }
        if ((4L & dirtyFlags) != 0) {
            // Runs only on the full pass; the listener object is built once in the constructor.
            this.row.setOnClickListener(this.clickListener);
        }
    }

    private SuggestionItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (AvatarImageView) bindings[1], (AppCompatImageView) bindings[3], (LinearLayoutCompat) bindings[0], (AppCompatTextView) bindings[2]);

        this.dirtyFlags = -1;
        this.avatar.setTag(null);
        this.badgeImage.setTag(null);
        this.row.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // Built from this binding with id 1, so row taps reach onClick.
        clickListener = new ClickHandler(SuggestionItemBinding2.this, 1);
        invalidateAll();
    }

}
