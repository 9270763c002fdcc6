/*
 * Binds an EditableUserProfile to a profile card. The card shows verification status, first and
 * last name, a role badge, creation and last-seen dates, a rating, a formatted date of birth, and
 * an action button shown only for editable profiles. Setting the profile marks bit 1, the listener
 * bit 2 and the time formatter bit 4, while invalidateAll marks bit 8. executeBindings snapshots
 * and clears the bits under the lock, derives every value from the profile's base UserProfile, and
 * writes only the views whose inputs are marked. Taps on the action button go to
 * HeaderActions.INSTANCE with the current listener and profile, which are read only at tap time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Date;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.resources.BindingVariables;
import app.ui.bindings.TextViewKt;
import app.ui.bindings.ViewBindings;
import callback.ClickHandler;
import pl.fenrira.core.models.EditableUserProfile;
import pl.fenrira.core.models.UserProfile;
import pl.fenrira.core.ui.interfaces.EditableHandler;
import pl.fenrira.core.utils.HeaderActions;
import pl.fenrira.core.utils.RelativeDateFormatter;
import pl.fenrira.core.utils.interfaces.TimeFormatter;

public class ProfileCardBinding extends UserProfileBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    @NonNull
    private final CardView cardView;
    @NonNull
    private final AppCompatTextView verifiedView;
    @NonNull
    private final AppCompatTextView nameView;
    @NonNull
    private final AppCompatTextView lastNameView;
    @NonNull
    private final AppCompatTextView badgeView;
    @NonNull
    private final AppCompatTextView createdView;
    @NonNull
    private final AppCompatTextView ratingView;
    @NonNull
    private final AppCompatTextView lastSeenView;
    @NonNull
    private final AppCompatTextView sequenceView;
    @NonNull
    private final AppCompatButton actionButton;
    @NonNull
    private final View.OnClickListener clickListener;
    private long dirtyFlags;

    public ProfileCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten views are mapped, in order: card, verified, name, last name, badge, created, rating,
        // last seen, sequence view and action button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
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
            // Bit 8 alone selects every block in executeBindings, including the one that attaches
            // the click listener.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the item, listener and formatter ids; a value of another type
        // fails the cast.
        if (BindingVariables.item == variableId) {
            setProfile((EditableUserProfile) variable);
        } else if (BindingVariables.listener == variableId) {
            setListener((EditableHandler) variable);
        } else if (BindingVariables.formatter == variableId) {
            setCallback((TimeFormatter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(int sourceId, @Nullable View callbackArg_0) {
        // localize variables for thread safety
        EditableHandler listener = this.listener;
        EditableUserProfile editableProfile = this.editableProfile;
        HeaderActions headerActions = HeaderActions.INSTANCE;
        // Guards against HeaderActions.INSTANCE being null; with no instance the click does
        // nothing.
        if (headerActions != null) {
            headerActions.dispatchEditable(listener, editableProfile);
        }
    }

    @Override
    public void setCallback(@Nullable TimeFormatter Callback) {
        // The formatter affects only the sequence view, which is refreshed under mask 13 (profile,
        // formatter or full pass).
        this.callback = Callback;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(BindingVariables.formatter);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable EditableHandler Listener) {
        // No view depends on the listener, so this bit triggers a rebind that writes nothing;
        // onClick reads the new value when a tap arrives.
        this.listener = Listener;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    public void setProfile(@Nullable EditableUserProfile Profile) {
        this.editableProfile = Profile;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        EditableUserProfile profile = editableProfile;
        TimeFormatter Callback = callback;
        boolean followable;
        UserProfile baseProfile;
        String baseLastName;
        String baseBaseName;
        boolean nameNull;
        boolean lastNameNull;
        String createdFormatted;
        String lastSeenFormatted;
        int baseDecisionCount;
        CharSequence F_Format;
        Integer color;
        float baseAvg;
        boolean baseVerified;
        // Mask 0xd is profile (1), formatter (4) or full pass (8), so a listener-only change (2)
        // skips all of this. After setCallback alone, dirtyFlags is 4: this block runs, but the
        // 0x9 branches fall to their defaults and, further down, only the sequence view is
        // written.
        if ((dirtyFlags & 0xdL) != 0) {
            // HeaderActions decides from the whole editable profile whether the button is shown.
            // This is recomputed only when the profile changes or on a full pass.
            followable = (dirtyFlags & 0x9L) != 0 ? HeaderActions.INSTANCE.isEditableObject(profile) : false;
            if (profile != null) {
                baseProfile = profile.getBase();
            } else {
                baseProfile = null;
            }
            // The base fields feed only views written under mask 9, so they are read only when the
            // profile changed or on a full pass. A null base profile leaves zeros, false and
            // nulls.
            if ((dirtyFlags & 0x9L) != 0) {
                long datetimeLast;
                long datetimeCreated;
                if (baseProfile != null) {
                    baseDecisionCount = baseProfile.getDecisionCount();
                    baseLastName = baseProfile.getLastName();
                    color = baseProfile.getColor();
                    datetimeCreated = baseProfile.getDatetimeCreated();
                    baseAvg = baseProfile.getAvg();
                    datetimeLast = baseProfile.getDatetimeLast();
                    baseVerified = baseProfile.getVerified();
                    baseBaseName = baseProfile.getName();
                } else {
                    datetimeLast = 0L;
                    baseAvg = 0.0f;
                    baseLastName = null;
                    color = null;
                    baseDecisionCount = 0;
                    baseVerified = false;
                    baseBaseName = null;
                    datetimeCreated = 0L;
                }
                lastNameNull = baseLastName == null;
                if ((dirtyFlags & 0x9L) != 0) {
                    // These bits are set on the local snapshot only, recording which name branch
                    // applies; the field was already cleared, so they don't carry into later
                    // passes.
                    if (lastNameNull) {
                        // baseLastName == null 0x80 128
                        dirtyFlags |= 0x80L;
                    } else {
                        // baseLastName == null 0x40 64
                        dirtyFlags |= 0x40L;
                    }
                }
                RelativeDateFormatter relativeDateFormatter = RelativeDateFormatter.INSTANCE;
                // Both timestamps go through the same formatter with the root's context, the
                // creation date with a year pattern and last seen without one. With no base
                // profile, both are 0L.
                createdFormatted = relativeDateFormatter.format4(getRoot().getContext(), datetimeCreated, "d MMMM yyyy");
                lastSeenFormatted = relativeDateFormatter.format4(getRoot().getContext(), datetimeLast, "d MMMM");
                nameNull = baseBaseName == null;
                if ((dirtyFlags & 0x9L) != 0) {
                    if (nameNull) {
                        // baseBaseName == null 0x20 32
                        dirtyFlags |= 0x20L;
                    } else {
                        // baseBaseName == null 0x10 16
                        dirtyFlags |= 0x10L;
                    }
                }
            } else {
                baseAvg = 0.0f;
                createdFormatted = null;
                lastSeenFormatted = null;
                baseDecisionCount = 0;
                baseLastName = null;
                color = null;
                baseVerified = false;
                baseBaseName = null;
                nameNull = false;
                lastNameNull = false;
            }
            Date dateOfBirth;
            if (baseProfile != null) {
                dateOfBirth = baseProfile.getDateOfBirth();
            } else {
                dateOfBirth = null;
            }
            // A missing profile, base profile or birth date yields 0L, which is still passed to
            // the formatter.
            long dateofbirthGetTime = dateOfBirth != null ? dateOfBirth.getTime() : 0L;

            // Without a formatter, the sequence view gets null text even when a birth date exists.
            if (Callback != null) {
                F_Format = Callback.format(dateofbirthGetTime);
            } else {
                F_Format = null;
            }
        } else {
            baseAvg = 0.0f;
            baseProfile = null;
            createdFormatted = null;
            lastSeenFormatted = null;
            F_Format = null;
            color = null;
            baseVerified = false;
            baseDecisionCount = 0;
            followable = false;
            baseLastName = null;
            baseBaseName = null;
            nameNull = false;
            lastNameNull = false;
        }
        String nameStr;
        String lastNameStr;
        if ((0x9L & dirtyFlags) != 0) {
            // Null names show as "-" rather than blank; a non-null empty name is shown as is.
            nameStr = nameNull ? "-" : baseBaseName;
            lastNameStr = lastNameNull ? "-" : baseLastName;
        } else {
            lastNameStr = null;
            nameStr = null;
        }
        if ((9L & dirtyFlags) != 0) {
            TextViewKt.setVerifiedStatus(this.verifiedView, baseVerified);
            TextViewBindingAdapter.setText(this.nameView, nameStr);
            TextViewBindingAdapter.setText(this.lastNameView, lastNameStr);
            // The badge receives the whole base profile and its color, either of which may be
            // null.
            TextViewKt.setLoginWithRole(this.badgeView, baseProfile, color);
            TextViewBindingAdapter.setText(this.createdView, createdFormatted);
            // The trailing 0 is passed unchanged to setRatingText alongside the average and the
            // decision count.
            TextViewKt.setRatingText(this.ratingView, baseAvg, baseDecisionCount, 0);
            TextViewBindingAdapter.setText(this.lastSeenView, lastSeenFormatted);
            // Visibility follows followable alone, so a null profile passes false.
            ViewBindings.setVisibleOrGone(this.actionButton, followable);
        }
        if ((13L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.sequenceView, F_Format);
        }
        if ((8L & dirtyFlags) != 0) {
            // Runs on each full pass; the listener object is created once in the constructor and
            // reused.
            this.actionButton.setOnClickListener(this.clickListener);
        }
    }

    private ProfileCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0);

        // All bits stay set until invalidateAll narrows them to 8.
        this.dirtyFlags = -1;
        cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        verifiedView = (AppCompatTextView) bindings[1];
        this.verifiedView.setTag(null);
        nameView = (AppCompatTextView) bindings[2];
        this.nameView.setTag(null);
        lastNameView = (AppCompatTextView) bindings[3];
        this.lastNameView.setTag(null);
        badgeView = (AppCompatTextView) bindings[4];
        this.badgeView.setTag(null);
        createdView = (AppCompatTextView) bindings[5];
        this.createdView.setTag(null);
        ratingView = (AppCompatTextView) bindings[6];
        this.ratingView.setTag(null);
        lastSeenView = (AppCompatTextView) bindings[7];
        this.lastSeenView.setTag(null);
        sequenceView = (AppCompatTextView) bindings[8];
        this.sequenceView.setTag(null);
        actionButton = (AppCompatButton) bindings[9];
        this.actionButton.setTag(null);
        setRootTag(root);
        // Built from this binding with id 1; onClick ignores the id.
        clickListener = new ClickHandler(ProfileCardBinding.this, 1);
        invalidateAll();
    }

}
