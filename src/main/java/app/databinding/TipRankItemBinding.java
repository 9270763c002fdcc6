/*
 * Binds one tip ranking row from a UITipRank. The row has a position label, a rank icon, an avatar
 * with stars, a name, a currency amount and a ViewSwitcher that chooses between two children.
 * setRank sets dirty bit 0x1, invalidateAll sets 0x2, and executeBindings reads both under the
 * object's lock. During a pass, extra bits are added to a local copy of the flags to pick the
 * icon, the switcher child and whether the login replaces the first name. No fields are observed,
 * so changes inside a rank show only after setRank or invalidateAll.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.StringRes;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.TipRank;
import pl.fenrira.core.models.UITipRank;
import pl.fenrira.core.ui.views.AvatarImageView;

public class TipRankItemBinding extends BaseRankBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final LinearLayoutCompat root;
    @NonNull
    private final ViewSwitcher switcher;
    @NonNull
    private final AppCompatTextView positionText;
    @NonNull
    private final AppCompatImageView rankIcon;
    @NonNull
    private final AvatarImageView avatar;
    @NonNull
    private final AppCompatTextView nameText;
    @NonNull
    private final AppCompatTextView valueText;
    /**
     * Only bits 0x1 (rank set) and 0x2 (full invalidation) are stored here; the higher bits live
     * only in executeBindings' local copy.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        viewsWithIds = null;
    }

    public TipRankItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, includes, viewsWithIds));
    }

    private TipRankItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view, @NonNull Object[] bindings) {
        // Zero observable fields, so changes inside the rank object are not watched.
        super(bindingComponent, view, 0);
        this.root = (LinearLayoutCompat) bindings[0];
        this.root.setTag(null);
        this.switcher = (ViewSwitcher) bindings[1];
        this.switcher.setTag(null);
        this.positionText = (AppCompatTextView) bindings[2];
        this.positionText.setTag(null);
        this.rankIcon = (AppCompatImageView) bindings[3];
        this.rankIcon.setTag(null);
        this.avatar = (AvatarImageView) bindings[4];
        this.avatar.setTag(null);
        this.nameText = (AppCompatTextView) bindings[5];
        this.nameText.setTag(null);
        this.valueText = (AppCompatTextView) bindings[6];
        this.valueText.setTag(null);
        setRootTag(view);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 0x2 outright; any bit in 0x3 makes executeBindings rebind every view.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BindingVariables.rank == variableId) {
            setRank((UITipRank) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRank(@Nullable UITipRank rank) {
        this.rank = rank;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.rank);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copies and clears the flags together under the lock, so a setRank that arrives
            // during binding leaves its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        @Nullable UITipRank rank = this.rank;
        TipRank data = null;
        int position = 0;
        boolean isFirst = false;
        boolean isTopThree = false;
        boolean firstNameMissing = false;
        @Nullable String firstName = null;
        @Nullable String avatar96 = null;
        String string = null;
        @Nullable String positionLabel = null;
        int sum = 0;
        int star = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            if (rank != null) {
                data = rank.getData();
                // A null rank leaves position 0 and data null. The row then binds as first place,
                // with label 1, the first-place icon, no name and a formatted sum of 0.
                position = rank.getPosition();
            }

            if (data != null) {
                star = data.getStar();
                firstName = data.getFirstName();
                sum = data.getSum();
                avatar96 = data.getAvatar96();
            }

            isFirst = position == 0;
            // Positions are zero-based: 0, 1 and 2 count as the top three, and the label shows
            // position + 1.
            isTopThree = position < 3;

            // 0x4: second or third place icon, 0x10/0x20: top three switcher, 0x200: login shown instead of first name
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= isFirst
                              ? 0x8L
                              : 0x4L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= isTopThree
                              ? 0x20L
                              : 0x10L;
            }

            firstNameMissing = firstName == null;
            // The int sum is the single format argument to value_with_currency_pln.
            string = valueText.getResources().getString(StringRes.value_with_currency_pln, sum);
            positionLabel = String.valueOf(position + 1);

            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= firstNameMissing
                              ? 0x200L
                              : 0x100L;
            }
        }

        @Nullable String login = null;
        if ((dirtyFlags & 0x200L) != 0) {
            // Skipped when the first name is present, so getLogin is called only for rows that
            // display it. Null data still gives a null login.
            login = (data != null) ? data.getLogin() : null;
        }
        Drawable rankDrawable = null;
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only when the row is not first. Example: position 1 picks the second-place
            // icon, while positions 2 and 4 both pick ic_rank_three_live, though at position 4 the
            // switcher shows child 0.
            boolean isSecond = position == 1;
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= isSecond
                              ? 0x80L
                              : 0x40L;
            }

            rankDrawable = AppCompatResources.getDrawable(rankIcon.getContext(), isSecond ? DrawableRes.ic_rank_two_live : DrawableRes.ic_rank_three_live);
        }
        @Nullable String name = null;
        if ((dirtyFlags & 0x3L) != 0) {
            if (isFirst) {
                // Replaces the null left by the skipped 0x4 branch when the row is first.
                rankDrawable = AppCompatResources.getDrawable(rankIcon.getContext(), DrawableRes.ic_rank_one_live);
            }
            name = firstNameMissing ? login : firstName;
        } else {
            // Reached only when neither 0x1 nor 0x2 was set, in which case 0x4 was never added
            // either.
            rankDrawable = null;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // Example: position 2 is in the top three, so child 1 is shown; position 3 gives child
            // 0.
            ViewBindings.setDisplayedChildNoAnimation(switcher, isTopThree ? 1 : 0, null);
            TextViewBindingAdapter.setText(positionText, positionLabel);
            ImageViewBindingAdapter.setImageDrawable(rankIcon, rankDrawable);

            ViewBindings.loadAvatarSource(avatar, avatar96);
            ViewBindings.setAvatarStars(avatar, star, null);
            // The name falls back to the login when the first name is null, and both can be null
            // when data is missing.
            ViewBindings.setNameWithStatus(nameText, name, 0, null, null);
            TextViewBindingAdapter.setText(valueText, string);
        }
    }
}
