/*
 * Concrete binding for a user decision row under a FrameLayout root. Three setters store the
 * decision, a UserActions listener and a DecisionMerger, and each sets its own dirty bit and
 * requests a rebind. executeBindings reads the decision once to fill the avatar, the name, age,
 * location and date texts, and the online and NO-decision icons. It then asks the merger for
 * drawable providers for the wrapped symbol, which supply the container background and the
 * decision image. A click on the action text reaches onClick, which passes the decision to the
 * listener.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.ui.bindings.UserActions;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.UserDecisionUtil;
import app.resources.BindingVariables;

public class UserDecisionItemBinding extends UserDecisionBinding  implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final LinearLayout containerLayout;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView avatarImage;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView statusImage;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView theirDecisionImage;
    @NonNull
    private final android.widget.FrameLayout frameRoot;
    @NonNull
    private final android.widget.TextView actionText;
    /**
     * This field hides the parent's nameText: this one receives the name and age, while
     * super.nameText receives the location and date.
     */
    @NonNull
    private final android.widget.TextView nameText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    /**
     * Bit 0x1 marks a changed decision, 0x2 a changed listener, 0x4 a changed merger and 0x8 a
     * full rebind.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public UserDecisionItemBinding(@NonNull final androidx.databinding.DataBindingComponent bindingComponent, @NonNull final View root) {
        // Nine tagged views are mapped. Indexes 1 and 7 go to the parent constructor, and the rest
        // go to this class's fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private UserDecisionItemBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (pl.fenrira.core.ui.views.AvatarImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
        );
        this.actionText = (android.widget.TextView) bindings[8];
        this.actionText.setTag(null);
        this.avatar.setTag(null);
        this.avatarImage = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
        this.avatarImage.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[2];
        this.containerLayout.setTag(null);
        this.frameRoot = (android.widget.FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.nameText = (android.widget.TextView) bindings[5];
        this.nameText.setTag(null);
        // The parent's same-named view is a different view from this.nameText, so its tag is
        // cleared separately.
        super.nameText.setTag(null);
        this.statusImage = (androidx.appcompat.widget.AppCompatImageView) bindings[6];
        this.statusImage.setTag(null);
        this.theirDecisionImage = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.theirDecisionImage.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new ClickHandler(this, 1);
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
                // 0x8 falls within every mask executeBindings checks (0xd, 0x9 and 0x8), so one
                // pass refreshes every view and attaches the listener.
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
            setDecision((pl.fenrira.core.models.UserDecisionData) variable);
        }
        else if (BindingVariables.actions == variableId) {
            setDecisionListener((UserActions) variable);
        }
        else if (BindingVariables.symbolProvider == variableId) {
            // Any id other than item, actions and symbolProvider returns false, so the caller
            // knows the variable was not applied.
            setDecisionHandler((pl.fenrira.core.utils.interfaces.DecisionMerger) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets 0x4, which only mask 0xd includes. A new merger therefore recomputes just the two
     * decision drawables and leaves the text and avatar views alone.
     */
    public void setDecisionHandler(@Nullable pl.fenrira.core.utils.interfaces.DecisionMerger Handler) {
        this.listener = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.handler);
        super.requestRebind();
    }
    /**
     * Sets 0x2, which no mask in executeBindings includes. The listener is read only when the
     * action text is clicked.
     */
    public void setDecisionListener(@Nullable UserActions Listener) {
        this.clickHandler = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }
    /**
     * Sets 0x1, which both 0x9 and 0xd include, so the texts, avatar, icons and decision drawables
     * are all refreshed.
     */
    public void setDecision(@Nullable pl.fenrira.core.models.UserDecisionData Decision) {
        this.decision = Decision;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are taken and zeroed under the lock, so a setter racing with this pass schedules
        // another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String decisionNameJava = null;
        boolean decisionIsOnline = false;
        pl.fenrira.core.models.DecisionSymbol theirSymDec = null;
        pl.fenrira.core.models.DecisionSymbol decisionSymbolDecisionDecisionMy = null;
        boolean decisionMyDecisionNO = false;
        java.lang.String decisionLocation = null;
        long decisionDatetime = 0;
        pl.fenrira.core.models.UserDecisionData decision = this.decision;
        pl.fenrira.core.utils.interfaces.DecisionMerger handler = this.listener;
        int decisionAge = 0;
        java.lang.String decisionThumbnailUrl = null;
        pl.fenrira.core.models.Thumbnail decisionThumbnail = null;
        int decisionStar = 0;
        android.graphics.drawable.Drawable primaryDecisionDrawable = null;
        android.graphics.drawable.Drawable secondDecisionDrawable = null;
        pl.fenrira.core.ui.interfaces.DrawableProvider primaryDecisionProvider = null;
        pl.fenrira.core.ui.interfaces.DrawableProvider secondDecisionProvider = null;

        // The outer section runs on decision, merger or full changes (0xd); the inner one only on
        // decision or full changes (0x9). For example, a merger-only change (0x4) skips the inner
        // reads.
        if ((dirtyFlags & 0xdL) != 0) {

            if ((dirtyFlags & 0x9L) != 0) {

                // A null decision leaves these at null, 0 or false. decisionMyDecisionNO is then
                // false and the thumbnail url is null.
                if (decision != null) {
                    // read decision.datetime
                    decisionDatetime = decision.getDatetime();
                    // read decision.star
                    decisionStar = decision.getStar();
                    // read decision.isOnline()
                    decisionIsOnline = decision.isOnline();
                    // read decision.thumbnail
                    decisionThumbnail = decision.getThumbnail();
                    // read decision.location
                    decisionLocation = decision.getLocation();
                    // read decision.age
                    decisionAge = decision.getAge();
                    // read decision.decisionMy
                    decisionSymbolDecisionDecisionMy = decision.getDecisionMy();
                    // read decision.name
                    decisionNameJava = decision.getName();
                }

                // read decision.decisionMy == DecisionSymbol.NO
                decisionMyDecisionNO = decisionSymbolDecisionDecisionMy == pl.fenrira.core.models.DecisionSymbol.NO;
                // read decision.thumbnail.url
                decisionThumbnailUrl = decisionThumbnail != null ? decisionThumbnail.getUrl() : null;
            }
            // read UserDecisionUtil.wrapTheirSymbol(decision)
            theirSymDec = UserDecisionUtil.INSTANCE.wrapTheirSymbol(decision);

                    // Without a merger both providers stay null, so the container background and
                    // the decision image receive null.
                    if (handler != null) {
                        // read handler.resolveDecision(UserDecisionUtil.wrapTheirSymbol(decision))
                        primaryDecisionProvider = handler.resolveDecision(theirSymDec, null);
                        // read handler.resolveOpposite(UserDecisionUtil.wrapTheirSymbol(decision))
                        secondDecisionProvider = handler.resolveOpposite(theirSymDec, null);
                    }


                // Each provider builds its drawable from the root view's context; a null provider
                // leaves that drawable null.
                if(primaryDecisionProvider != null) {
                    // read handler.resolveDecision(UserDecisionUtil.wrapTheirSymbol(decision)).provideDrawable(getRoot().getContext())
                    primaryDecisionDrawable = primaryDecisionProvider.provideDrawable(getRoot().getContext());
                }

                if(secondDecisionProvider != null) {
                    // read handler.resolveOpposite(UserDecisionUtil.wrapTheirSymbol(decision)).provideDrawable(getRoot().getContext())
                    secondDecisionDrawable = secondDecisionProvider.provideDrawable(getRoot().getContext());
                }

        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Api Calls
            ViewBindings.loadAvatarSource(this.avatar, decisionThumbnailUrl);
            ViewBindings.setAvatarStars(this.avatar, decisionStar, null);
            ViewBindings.setVisibleOrGone(this.avatarImage, decisionMyDecisionNO);
            // Both status flags are passed as null, so only the name and age are supplied.
            ViewBindings.setNameWithStatus(this.nameText, decisionNameJava, decisionAge, (java.lang.Boolean)null, (java.lang.Boolean)null);
            ViewBindings.setVisibleOrGone(this.statusImage, decisionIsOnline);
            ViewBindings.setTextWithDate(super.nameText, decisionLocation, decisionDatetime);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ViewBindingAdapter.setBackground(this.containerLayout, primaryDecisionDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.theirDecisionImage, secondDecisionDrawable);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on a full rebind, because the listener object is fixed at
            // construction.
            this.actionText.setOnClickListener(clickListener);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // decision
        pl.fenrira.core.models.UserDecisionData decision = this.decision;
        // listener
        UserActions listener = this.clickHandler;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener
        listenerJavaLangObjectNull = (listener) != (null);
        // Only the listener is checked here, so the decision is forwarded as is and may be null.
        if (listenerJavaLangObjectNull) {


            listener.showSolnoTixOrProfile(callbackArg_0, decision);
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): listener
        flag 2 (0x4L): handler
        flag 3 (0x8L): null
    flag mapping end*/
}
