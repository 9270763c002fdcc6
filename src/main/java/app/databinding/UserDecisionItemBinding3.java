/*
 * Binds a UserDecisionData row: avatar image and stars, a new-status indicator, an online star
 * icon, a date text, a name with age and status, and a badge built from two decision drawables.
 * Three setters set dirty bits and request a rebind: 0x1 for the decision, 0x2 for the handler and
 * 0x8 for the DecisionMerger. invalidateAll sets 0x10. executeBindings snapshots and clears the
 * bits under this object's lock and updates only the views whose inputs changed. Row clicks go
 * through a ClickHandler into onClick, which forwards them to the stored PhotoViewModel.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import java.util.Collections;

import app.ui.bindings.ViewBindings;
import app.ui.bindings.UserActions;

import callback.ClickHandler;

import pl.fenrira.core.models.DecisionSymbol;
import pl.fenrira.core.models.Thumbnail;
import pl.fenrira.core.models.UserDecisionData;
import pl.fenrira.core.models.UserDecisionUtil;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.utils.interfaces.DecisionMerger;

import presenters.PhotoViewModel;

import app.resources.BindingVariables;

public class UserDecisionItemBinding3 extends UserDecisionBinding3 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final AppCompatImageView avatarBadge;
    private final LinearLayout rootLayout;
    private final TextView nameText3;
    private final android.view.View.OnClickListener decisionClickListener;
    private final AppCompatImageView starIcon;
    private final View statusIndicator;

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x10 before
     * the first pass.
     */
    private long dirtyFlags = -1;

    public UserDecisionItemBinding3(DataBindingComponent bindingComponent, View root) {
        // Seven views are mapped: 0 root layout, 1 avatar, 2 status indicator, 3 badge, 4 name
        // text, 5 star icon, and 6 the second name text that receives the date.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private UserDecisionItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AvatarImageView) bindings[1]
                , (TextView) bindings[4]
        );
        this.avatarView.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusIndicator = (View) bindings[2];
        this.statusIndicator.setTag(null);
        this.avatarBadge = (AppCompatImageView) bindings[3];
        this.avatarBadge.setTag(null);
        this.starIcon = (AppCompatImageView) bindings[5];
        this.starIcon.setTag(null);
        this.nameText3 = (TextView) bindings[6];
        this.nameText3.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // One listener instance, with source id 1, is created for the binding's lifetime; onClick
        // ignores the id.
        this.decisionClickListener = new ClickHandler(this, 1);
        // Sets the full-rebind bit so the first pass also attaches the click listener, which is
        // attached nowhere else.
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
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean variableSet = true;
        // Each id is routed to its typed setter. A value of the wrong type under a matching id
        // throws ClassCastException, and unknown ids return false.
        if (BindingVariables.item == variableId) {
            setDecision((UserDecisionData) value);
        } else if (BindingVariables.presenter == variableId) {
            setDecisionHandler((PhotoViewModel) value);
        } else if (BindingVariables.actions == variableId) {
            setActions((UserActions) value);
        } else if (BindingVariables.symbolProvider == variableId) {
            setCallback((DecisionMerger) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // localize variables for thread safety
        // decision
        UserDecisionData decision = this.mUserDecision;
        // decisionCallback
        PhotoViewModel decisionCallback = this.mDecisionCallback;
        // decisionCallback != null
        boolean decisionCallbackJavaLangObjectNull = false;



        decisionCallbackJavaLangObjectNull = (decisionCallback) != (null);

        // With no handler set, a click is ignored. The handler is read at click time, which is why
        // its dirty bit 0x2 drives no view update in executeBindings.
        if (decisionCallbackJavaLangObjectNull) {
            // Forwards the clicked view, the current decision (possibly null), an empty immutable
            // list and the fixed int 12291 as given.
            decisionCallback.onUserClick(callbackArg, decision, Collections.emptyList(), 12291);
        }
    }

    public void setCallback(DecisionMerger Callback) {
        this.mDecisionListener = Callback;
        synchronized (this) {
            // Bit 0x8 makes the next pass recompute only the badge drawables; the avatar and name
            // block is gated on 0x11 and is skipped.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.callback);
        super.requestRebind();
    }

    public void setActions(UserActions Actions) {
        this.mDecisionViewModel = Actions;
    }

    public void setDecision(UserDecisionData Decision) {
        this.mUserDecision = Decision;
        synchronized (this) {
            // Bit 0x1 is in both the 0x11 and 0x19 masks, so a new decision refreshes every bound
            // view except the click listener.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    public void setDecisionHandler(PhotoViewModel DecisionHandler) {
        this.mDecisionCallback = DecisionHandler;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.handler);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during this pass sets
            // fresh bits and requests another pass, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        UserDecisionData userDecision = this.mUserDecision;
        DecisionMerger decisionListener = this.mDecisionListener;
        // viewedDrawable
        Drawable viewedDrawable = null;
        // avatarThumb != null
        boolean avatarThumbJavaLangObjectNull = false;
        // decisionImage
        DrawableProvider decisionImage = null;
        // userDecision.star
        int userDecisionStar = 0;
        // decisionTheirImage
        DrawableProvider decisionTheirImage = null;
        // theirDrawable
        Drawable theirDrawable = null;
        // userDecision.datetime
        long userDecisionDatetime = 0;
        // userDecision.isNew()
        boolean userDecisionIsNew = false;
        // userDecision.online
        boolean userDecisionOnline = false;
        // userDecision.thumbnail
        Thumbnail userDecisionThumbnail = null;
        // userDecision.hidden
        boolean userDecisionHidden = false;
        // userDecision.age
        int userDecisionAge = 0;
        // userDecision.name
        String userDecisionName = null;
        // userDecision.exists
        boolean userDecisionExists = false;
        // avatarUrl
        String avatarUrl = null;
        long dirtyFlagsOr0x19 = dirtyFlags & 0x19;
        // 0x19: decision, callback or full rebind; 0x11: decision or full rebind
        if (dirtyFlagsOr0x19 != 0) {


            // Example: setCallback alone leaves 0x8, so this inner block is skipped and the
            // decision locals keep their defaults. That is harmless because the 0x11 block that
            // would apply them is skipped too.
            if ((dirtyFlags & 0x11) != 0) {

                if (userDecision != null) {
                    // userDecision.datetime
                    userDecisionDatetime = userDecision.getDatetime();
                    // userDecision.star
                    userDecisionStar = userDecision.getStar();
                    // userDecision.online
                    userDecisionOnline = userDecision.isOnline();
                    // userDecision.thumbnail
                    userDecisionThumbnail = userDecision.getThumbnail();
                    // userDecision.hidden
                    userDecisionHidden = userDecision.isHidden();
                    // userDecision.age
                    userDecisionAge = userDecision.getAge();
                    // userDecision.name
                    userDecisionName = userDecision.getName();
                    // userDecision.exists
                    userDecisionExists = userDecision.getExists();
                    // userDecision.isNew()
                    userDecisionIsNew = userDecision.isNew();
                }


                // avatarThumb != null
                avatarThumbJavaLangObjectNull = (userDecisionThumbnail) != (null);
                // A decision without a thumbnail leaves avatarUrl null, and loadAvatarSource below
                // is still called with null.
                if (avatarThumbJavaLangObjectNull) {

                    avatarUrl = userDecisionThumbnail.getUrl();
                }
            }



            // the other user's decision symbol
            DecisionSymbol theirSymbol = UserDecisionUtil.INSTANCE.wrapTheirSymbol(userDecision);
            // Runs on every 0x19 pass with userDecision as stored, which may be null, and the
            // third argument set to true.
            decisionImage = UserDecisionUtil.INSTANCE.getDecisionImage(decisionListener, userDecision, true);
            // Without a DecisionMerger the other side's drawable is null, so the badge background
            // below is set to null.
            decisionTheirImage = decisionListener != null ? decisionListener.resolveDecision(theirSymbol, null) : null;

            // viewedDrawable != null
            viewedDrawable = decisionImage != null ? decisionImage.provideDrawable(getRoot().getContext()) : null;
            // decisionTheirImage != null
            theirDrawable = decisionTheirImage != null ? decisionTheirImage.provideDrawable(getRoot().getContext()) : null;
        }
        // batch finished

        if ((dirtyFlags & 0x11) != 0) {

            ViewBindings.loadAvatarSource(this.avatarView, avatarUrl);

            ViewBindings.setAvatarStars(this.avatarView, userDecisionStar, null);
            ViewBindings.setVisibleOrGone(this.statusIndicator, userDecisionIsNew);
            ViewBindings.setVisibleOrGone(this.starIcon, userDecisionOnline);
            // Passes null text and the raw datetime value; with a null decision the datetime is 0.
            ViewBindings.setTextWithDate(this.nameText3, null, userDecisionDatetime);


            // A null decision passes a null name, age 0 and false for both exists and hidden.
            ViewBindings.setNameWithStatus(this.nameText, userDecisionName, userDecisionAge, userDecisionExists, userDecisionHidden);


        }
        if ((dirtyFlags & 0x10) != 0) {
            // The listener never changes, so it is attached only on a full rebind and not on each
            // data change.
            this.rootLayout.setOnClickListener(decisionClickListener);
        }
        if ((dirtyFlags & 0x19) != 0) {
            // The badge gets two layers: the resolved drawable for the other side's symbol as
            // background and the getDecisionImage drawable as the image. Either may be null.
            ViewBindingAdapter.setBackground(this.avatarBadge, theirDrawable);

            ImageViewBindingAdapter.setImageDrawable(this.avatarBadge, viewedDrawable);
        }
    }

}
