/*
 * Binds a user profile card: the avatar image and background, a cover image shown only while the
 * user is online, a location line and a name line. Three variables feed it: the DecisionMerger on
 * bit 0x1, the profile on 0x2 and the status callback on 0x4, with 0x8 as the full-invalidation
 * bit. executeBindings updates each group of views only when one of its inputs changed, using a
 * separate mask per group. A ClickHandler attached to the avatar on full invalidation turns taps
 * into Decision values and passes them to the status callback.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.TextViewKt;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import app.decision.Decision;
import pl.fenrira.core.models.DecisionSymbol;
import pl.fenrira.core.models.Location;
import pl.fenrira.core.models.UserProfile;
import pl.fenrira.core.ui.interfaces.DrawableProvider;
import pl.fenrira.core.utils.interfaces.DecisionMerger;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import app.resources.BindingVariables;
import app.resources.StringRes;

public class UserProfileBinding3 extends UserProfileBinding2 implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private final android.view.View.OnClickListener clickListener;
    private long dirtyFlags = -1;
    public UserProfileBinding3(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root layout at 0, then the name, detail, cover and avatar views at 1 to
        // 4, as cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private UserProfileBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[4]
            , (AppCompatImageView) bindings[3]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        this.avatarImage.setTag(null);
        this.coverImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.detailText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 8L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The handler id sets the DecisionMerger, data sets the profile and listener sets the
        // status callback; any other id returns false.
        if (BindingVariables.handler == variableId) {
            setClickHandler((DecisionMerger) variable);
        }
        else if (BindingVariables.data == variableId) {
            setProfile((UserProfile) variable);
        }
        else if (BindingVariables.listener == variableId) {
            setStatusHandler((ObjectCallback) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int callbackId, android.view.View callbackArg_0) {
        UserProfile profile = this.userProfile;
        ObjectCallback handler = this.statusHandler;
        // A tap does nothing without a profile or when the decision is null. A HIDDEN decision
        // sends the hidden-profile dialog. Any other decision sends a notice whose text depends on
        // gender: "m" selects decision_on_me_m, and any other value, including null, selects
        // decision_on_me_f. Both branches need a non-null callback.
        if (profile != null) {
            DecisionSymbol theirDecision = profile.getTheirDecision();
            if (theirDecision != null) {
                if (theirDecision == DecisionSymbol.HIDDEN) {
                    if (handler != null) {
                        handler.accept(Decision.Dialog.hiddenDialog(profile));
                    }
                } else if (handler != null) {
                    // Calling equals on the literal keeps a null gender from throwing.
                    if ("m".equals(profile.getGender())) {
                        handler.accept(Decision.Notice.of2(this.avatarImage.getResources().getString(StringRes.decision_on_me_m)));
                    } else {
                        handler.accept(Decision.Notice.of2(this.avatarImage.getResources().getString(StringRes.decision_on_me_f)));
                    }
                }
            }
        }
    }

    @Override
    public void setClickHandler(DecisionMerger Handler) {
        this.clickHandler = Handler;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.handler);
        super.requestRebind();
    }
    @Override
    public void setStatusHandler(ObjectCallback Listener) {
        this.statusHandler = Listener;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }
    public void setProfile(UserProfile Profile) {
        this.userProfile = Profile;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // These defaults apply when the profile or handler is null: offline, age not hidden, no
        // location and no drawables.
        boolean profileisOnline = false;
        Drawable iconDrawable = null;
        Drawable backgroundDrawable = null;
        boolean profileAgeIsHidden = false;
        DecisionMerger handler = this.clickHandler;
        UserProfile profile = this.userProfile;
        ObjectCallback listener = this.statusHandler;
        Location profileLocation = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xe covers the profile, callback and invalidation bits; the age flag is only needed
            // by the name line, which also depends on the callback.
            if ((dirtyFlags & 0xeL) != 0) {
                if (profile != null) {
                    profileAgeIsHidden = profile.getAgeIsHidden();
                }
            }
            // 0xb covers the handler, profile and invalidation bits, because the drawables depend
            // on the profile's decision and on the handler's providers; e.g. setStatusHandler
            // alone gives 0x4 & 0xb = 0, so the drawables are left as they are.
            if ((dirtyFlags & 0xbL) != 0) {
                DecisionSymbol profileTheirDecision;
                if (profile != null) {
                    profileTheirDecision = profile.getTheirDecision();
                }
                else {
                    profileTheirDecision = null;
                }
                DrawableProvider iconProvider;
                DrawableProvider backgroundProvider;
                if (handler != null) {
                    // Each provider is resolved for the decision, which is null when there is no
                    // profile. It is then turned into a drawable with the root view's context. A
                    // null provider leaves its drawable null.
                    backgroundProvider = handler.resolveOpposite(profileTheirDecision, null);
                    iconProvider = handler.resolveDecision(profileTheirDecision, null);
                }
                else {
                    iconProvider = null;
                    backgroundProvider = null;
                }
                if (backgroundProvider != null) {
                    backgroundDrawable = backgroundProvider.provideDrawable(getRoot().getContext());
                }
                if (iconProvider != null) {
                    iconDrawable = iconProvider.provideDrawable(getRoot().getContext());
                }
            }
            // 0xa covers the profile and invalidation bits, because the online state and location
            // come from the profile alone.
            if ((dirtyFlags & 0xaL) != 0) {
                if (profile != null) {
                    profileisOnline = profile.isOnline();
                    profileLocation = profile.getLocation();
                }
            }
        }

        if ((dirtyFlags & 0xbL) != 0) {
            // Both avatar drawables are written in the same pass, and each is null when there is
            // no handler or provider.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.avatarImage, iconDrawable);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.avatarImage, backgroundDrawable);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // Attached only on full invalidation, since onClick reads the profile and callback at
            // tap time.
            this.avatarImage.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            ViewBindings.setVisibleOrGone(this.coverImage, profileisOnline);
            TextViewKt.setLocationText(this.detailText, profileLocation);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // The name line gets the whole profile plus the age flag and the callback, and is
            // rewritten when the profile, callback or invalidation bit is set.
            TextViewKt.setUserName(this.nameText, profile, profileAgeIsHidden, listener);
        }
    }

}
