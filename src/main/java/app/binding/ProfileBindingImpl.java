/*
 * Binds a SessionViewModel to the profile views. Its starred-counters LiveData drives the
 * navigation badges, and its user LiveData drives the avatar, stars and login text. The setters
 * and the two LiveData callbacks OR bits into dirtyFlags and request a rebind. executeBindings
 * takes and clears those bits under the lock, re-registers only the LiveData whose bits are set
 * and updates the matching views. A click on the container reads the current user from the view
 * model and passes it to the callback dispatcher.
 */
package app.binding;

import app.resources.BindingVariables;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import callback.ClickHandler;
import app.feature.SessionViewModel;
import app.menu4.MenuBadgeUpdaterKt;
import app.offer.Offer;
import app.ui.bindings.ViewBindings;
import pl.renlabex.app.R;
import pl.fenrira.core.models.Counters;
import pl.fenrira.core.models.User;
import pl.fenrira.core.ui.views.AvatarImageView;
import pl.fenrira.core.ui.views.NavigationView;
import pl.fenrira.core.utils.interfaces.CallbackDispatcher;

public class ProfileBindingImpl extends ProfileBaseBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_description, 5);
    }

    private final View.OnClickListener clickListener;
    // Bits: 1 counters, 2 user, 4 callbacks, 8 view model, 16 full rebind
    private long dirtyFlags = -1;
    private final NestedScrollView scrollView;

    public ProfileBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Six slots, 0 to 5, which the private constructor casts into the fields.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    /**
     * Bit 2 marks the user LiveData as changed. Only field id 0, a value change, counts.
     */
    private boolean onUserChanged(LiveData<User> liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Bit 1 marks the counters LiveData as changed, again only on field id 0.
     */
    private boolean onCountersChanged(LiveData liveData, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16 is included in every mask below, so this single bit forces a complete pass.
            dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the counters LiveData and slot 1 the user LiveData, matching the two
        // updateLiveDataRegistration calls.
        if (localFieldId == 0) {
            return onCountersChanged((LiveData) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onUserChanged((LiveData) object, fieldId);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingVariables.callbacks == variableId) {
            setCallbacks((CallbackDispatcher) variable);
        } else if (BindingVariables.viewModel == variableId) {
            setViewModel((SessionViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Both the dispatcher and the view model are needed. The dispatched user can still be null
        // if the LiveData has no value yet.
        SessionViewModel sessionViewModel = viewModel;
        CallbackDispatcher callbackDispatcher = callbacks;
        if (callbackDispatcher != null && sessionViewModel != null) {
            LiveData<User> userLive = sessionViewModel.getUserLive();
            if (userLive != null) {
                callbackDispatcher.dispatch(userLive.getValue());
            }
        }
    }

    @Override
    public void setCallbacks(CallbackDispatcher callbackDispatcher) {
        this.callbacks = callbackDispatcher;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(BindingVariables.callbacks);
        super.requestRebind();
    }

    @Override
    public void setViewModel(SessionViewModel sessionViewModel) {
        this.viewModel = sessionViewModel;
        synchronized (this) {
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        String login = null;
        int star = 0;
        int age = 0;
        String avatarUrl = null;
        Offer offer = null;
        Counters counters = null;
        SessionViewModel sessionViewModel = this.viewModel;
        // 27 is 1|2|8|16, so the view model is read only when the counters, the user, the model or
        // everything changed. Bit 4 (callbacks) appears in no mask because onClick reads that
        // field when the click happens.
        if ((flags & 27) != 0) {
            // 25 is 1|8|16: the counters changed, a new model was set, or a full rebind was
            // requested.
            if ((flags & 25) != 0) {
                LiveData countersLive;
                if (sessionViewModel != null) {
                    countersLive = sessionViewModel.getStarredCountersLive();
                } else {
                    countersLive = null;
                }
                updateLiveDataRegistration(0, countersLive);
                kotlin.Pair value;
                if (countersLive != null) {
                    value = (kotlin.Pair) countersLive.getValue();
                } else {
                    value = null;
                }
                // The pair's first element is the Counters and its second is the Offer. A null
                // pair leaves both null for the badge update.
                if (value != null) {
                    offer = (Offer) value.getSecond();
                    counters = (Counters) value.getFirst();
                }
            }
            // 26 is 2|8|16: the user changed, a new model was set, or a full rebind was requested.
            if ((flags & 26) != 0) {
                LiveData userLive;
                if (sessionViewModel != null) {
                    userLive = sessionViewModel.getUserLive();
                } else {
                    userLive = null;
                }
                updateLiveDataRegistration(1, userLive);
                User user;
                if (userLive != null) {
                    user = (User) userLive.getValue();
                } else {
                    user = null;
                }
                // Without a user, the defaults of a null url, star 0, age 0 and a null login are
                // bound, which blanks the avatar and name views.
                if (user != null) {
                    avatarUrl = user.getAvatar96();
                    age = user.getAge();
                    star = user.star;
                    login = user.login;
                }
            }
        }
        if ((flags & 25) != 0) {
            MenuBadgeUpdaterKt.updateCounters(this.navigation, counters, offer);
        }
        // The click listener is fixed, so it is attached only on a full rebind.
        if ((flags & 16) != 0) {
            this.root.setOnClickListener(this.clickListener);
        }
        if ((flags & 26) != 0) {
            ViewBindings.loadAvatarSource(this.avatar, avatarUrl);
            ViewBindings.setAvatarStars(this.avatar, star, null);
            ViewBindings.setNameWithStatus(this.loginView, login, age, null, null);
        }
    }

    private ProfileBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 4 is the navigation, 1 the container, 2 the avatar, 5 the description and 3 the
        // login text. Slot 0 is the outer scroll view.
        super(bindingComponent, view, 2, (NavigationView) bindings[4], (ConstraintLayout) bindings[1], (AvatarImageView) bindings[2], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[3]);
        this.scrollView = (NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.navigation.setTag(null);
        this.root.setTag(null);
        this.avatar.setTag(null);
        this.loginView.setTag(null);
        setRootTag(view);
        this.clickListener = new ClickHandler(this, 1);
        invalidateAll();
    }
}
