/*
 * Concrete binding for a ranked user row with a LinearLayout root. Besides the parent's image and
 * photo view, the row holds a count text, a name-and-age text, an online icon and a date text.
 * setPositioned and setUserListener store their values, set dirty bits and request a rebind.
 * executeBindings reads the PositionedUserData and its UserViewData once into locals, chooses
 * between plural text and bare count by list position, and pushes the values out through
 * ViewBindings adapters. A click on the root reaches onClick, which forwards the user data to the
 * stored PhotoViewModel.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import presenters.PhotoViewModel;
import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import java.util.Collections;
import pl.fenrira.core.models.UserViewData;
import app.resources.BindingVariables;
import app.resources.PluralRes;

public class PositionedUserBinding2 extends PositionedUserBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView onlineImage;
    /**
     * Going by executeBindings, this view shows the count text, while the name goes to ageText.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView nameText;
    @NonNull
    private final android.widget.TextView ageText;
    @NonNull
    private final android.widget.TextView dateText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    /**
     * Bit 0x1 marks changed data, 0x2 a changed listener and 0x8 a full rebind. Bits 0x10 and 0x20
     * are only ever set on the local copy inside executeBindings, to record which count branch
     * applies.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public PositionedUserBinding2(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // Seven tagged views are mapped. Indexes 1 and 2 go to the parent constructor, and the
        // rest go to this class's fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private PositionedUserBinding2(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (pl.fenrira.core.ui.views.PhotoView) bindings[1]
        );
        this.ageText = (android.widget.TextView) bindings[4];
        this.ageText.setTag(null);
        this.avatarImage.setTag(null);
        this.dateText = (android.widget.TextView) bindings[6];
        this.dateText.setTag(null);
        this.nameText = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.nameText.setTag(null);
        this.onlineImage = (androidx.appcompat.widget.AppCompatImageView) bindings[5];
        this.onlineImage.setTag(null);
        this.photoView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
        // invalidateAll runs last, so the first pass sees every view field and the listener
        // already assigned.
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone makes executeBindings run both the data section (mask 0x9) and the
                // listener attachment (mask 0x8).
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.item == variableId) {
            setPositioned((pl.fenrira.core.models.PositionedUserData) variable);
        }
        else if (BindingVariables.presenter == variableId) {
            setUserListener((PhotoViewModel) variable);
        }
        else if (BindingVariables.actions == variableId) {
            setPositionListener((UserActions) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for ids other than item, presenter and actions, so the caller knows
            // the variable was not applied.
            return variableSet;
    }

    public void setPositionListener(@Nullable UserActions PositionListener) {
        this.clickHandler = PositionListener;
    }
    /**
     * Sets 0x1, which falls within mask 0x9, so the next pass recomputes every data-driven view.
     * onClick also reads this field directly.
     */
    public void setPositioned(@Nullable pl.fenrira.core.models.PositionedUserData Positioned) {
        this.user = Positioned;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }
    /**
     * Sets 0x2, which no mask in executeBindings includes, so no view is redrawn. The model is
     * only read at click time in onClick.
     */
    public void setUserListener(@Nullable PhotoViewModel UserListener) {
        this.photoViewModel = UserListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Bits are taken and zeroed under the lock, so a setter that runs during this pass
        // schedules a new pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String quantityString = null;
        java.lang.String countAsString = null;
        int userDataStar = 0;
        java.lang.String userDataName = null;
        int userDataCount = 0;
        boolean userDataHidden = false;
        boolean userDataExists = false;
        pl.fenrira.core.models.Thumbnail userDataThumbnail = null;
        boolean userDataOnline = false;
        int userDataAge = 0;
        long userDataDatetime = 0;
        int positionPosition = 0;
        boolean positionPosition0 = false;
        boolean userDataIsNew = false;
        UserViewData userData = null;
        // Every value below defaults to null, 0 or false when the item or its user data is null,
        // and the views get those defaults.
        pl.fenrira.core.models.PositionedUserData position = this.user;

        if ((dirtyFlags & 0x9L) != 0) {



                // A null item leaves position at 0, so the plural branch below is chosen and the
                // count is 0.
                if (position != null) {
                    // read position.userData
                    userData = (UserViewData) position.getUserData();
                    // read position.position
                    positionPosition = position.getPosition();
                }


                if (userData != null) {
                    // read position.userData.hidden
                    userDataHidden = userData.isHidden();
                    // read position.userData.star
                    userDataStar = userData.getStar();
                    // read position.userData.name
                    userDataName = userData.getName();
                    // read position.userData.online
                    userDataOnline = userData.isOnline();
                    // read position.userData.exists
                    userDataExists = userData.getExists();
                    // read position.userData.datetime
                    userDataDatetime = userData.getDatetime();
                    // read position.userData.age
                    userDataAge = userData.getAge();
                    // read position.userData.new
                    userDataIsNew = userData.isNew();
                    // read position.userData.thumbnail
                    userDataThumbnail = userData.getThumbnail();
                }


                // read position.position == 0
                positionPosition0 = (positionPosition) == (0);
                // Adds a branch bit to the local copy only, 0x20 for position 0 and 0x10
                // otherwise, so only the string that will be shown is built. Example: position 3
                // sets 0x10.
                if((dirtyFlags & 0x9L) != 0) {
                    if(positionPosition0) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
        }
        // This section runs only when one of the branch bits was added above, which happens only
        // during a data pass.
        if ((dirtyFlags & 0x30L) != 0) {



                if (userData != null) {
                    // read position.userData.count
                    userDataCount = userData.getCount();
                }

                // Position 0 formats the viewers_visits plural using the count both to pick the
                // plural form and as the format argument. For example, a count of 5 selects the
                // form for 5 and fills in 5.
                if ((dirtyFlags & 0x20L) != 0) {
                    Resources resources = this.nameText.getResources();
                    int viewersVisits = PluralRes.viewers_visits;
                    resources.getQuantityString(viewersVisits, userDataCount, userDataCount);
                    // read viewers_visits plural for position.userData.count
                    quantityString = this.nameText.getResources().getQuantityString(viewersVisits, userDataCount, userDataCount);
                }
                // Every other position shows the bare number; a count of 12 becomes "12".
                if ((dirtyFlags & 0x10L) != 0) {
                    // read position.userData.count.toString()
                    countAsString = java.lang.String.valueOf(userDataCount);
                }
        }
        // Merges the two branches into one string for nameText. Outside a data pass the string is
        // null, but it is only applied inside a data pass anyway.
        if ((dirtyFlags & 0x9L) != 0) {
            // the first position shows the plural text, the others only the count
            if (!positionPosition0) {
                quantityString = countAsString;
            }
        }
        else {
            quantityString = null;
        }
        // photoView gets both the thumbnail and a star-based colour, ageText gets the name and age
        // with the exists and hidden flags, and dateText gets the datetime with null text.
        if ((dirtyFlags & 0x9L) != 0) {
            ViewBindings.setVisibleOrGone(this.avatarImage, userDataIsNew);
            ViewBindings.setPhotoFromThumbnail(this.photoView, userDataThumbnail, null);
            ViewBindings.setPhotoColorList(this.photoView, userDataStar, null);
            TextViewBindingAdapter.setText(this.nameText, quantityString);
            ViewBindings.setNameWithStatus(this.ageText, userDataName, userDataAge, userDataExists, userDataHidden);
            ViewBindings.setVisibleOrGone(this.onlineImage, userDataOnline);
            ViewBindings.setTextWithDate(this.dateText, (java.lang.String)null, userDataDatetime);
        }
        // The listener never changes after construction, so it is set only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(clickListener);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // user
        pl.fenrira.core.models.PositionedUserData positioned = this.user;
        // photoViewModel
        PhotoViewModel userListener = this.photoViewModel;
        // photoViewModel != null
        boolean userListenerJavaLangObjectNull = false;
        // photoViewModel != null && user != null
        boolean userListenerJavaLangObjectNullPositionedJavaLangObjectNull = false;
        // photoViewModel
        userListenerJavaLangObjectNull = (userListener) != (null);
        // photoViewModel != null && user != null
        userListenerJavaLangObjectNullPositionedJavaLangObjectNull = (userListenerJavaLangObjectNull) && ((positioned) != (null));
        // The fields were copied to locals first, so a concurrent setter cannot null them between
        // this check and the call. A click that arrives before both the model and the item are set
        // is dropped.
        if (userListenerJavaLangObjectNullPositionedJavaLangObjectNull) {


            // The empty list and the constant are the same on every click; only the clicked view
            // and the item's user data vary.
            userListener.onUserClick(callbackArg_0, (UserViewData) positioned.getUserData(), Collections.EMPTY_LIST, 0x1005);
        }
    }
        // flag 0 (0x1L)data
        // flag 1 (0x2L)viewModel
        // flag 3 (0x8L)null
        // flag 4 (0x10L)position.position != 0
        // flag 5 (0x20L)position.position == 0
}
