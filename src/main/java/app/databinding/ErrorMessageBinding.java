/*
 * Shows an error state: an icon picked by gender, the error's message text and a retry button.
 * setGender sets dirty bit 0x1, setError sets 0x2 and invalidateAll sets 0x4. executeBindings adds
 * derived bits to its local copy of the flags to record which branch a value took: 0x10 for a null
 * gender, 0x8 for a set one, then 0x40 or 0x20 for male or not. Icon work runs under masks 0x5 and
 * 0x8, and error text and visibility under 0x6, so changing only the error leaves the icon alone.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.BindingVariables;
import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.ui.bindings.ViewBindings;
import androidx.appcompat.content.res.AppCompatResources;
import pl.fenrira.core.utils.GenderUtils;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ErrorMessageBinding extends ErrorBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.top, 4);
        sViewsWithIds.put(ResourceIds.bottom_edge, 5);
        sViewsWithIds.put(ResourceIds.flow_error, 6);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags;

    public ErrorMessageBinding(DataBindingComponent bindingComponent, View rootView) {
        // mapBindings fills seven slots: the root layout, the icon, the message text and the retry
        // button by tag, plus two guidelines and the flow by id through sViewsWithIds.
        this(bindingComponent, rootView, ViewDataBinding.mapBindings(bindingComponent, rootView, 7, sIncludes, sViewsWithIds));
    }

    private ErrorMessageBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        super(bindingComponent, rootView, 0
                , (Guideline) bindings[4]
                , (AppCompatButton) bindings[3]
                , (Flow) bindings[6]
                , (AppCompatImageView) bindings[1]
                , (Guideline) bindings[5]
                , (AppCompatTextView) bindings[2]
        );

        this.dirtyFlags = -1L;
        this.retryButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.icon.setTag(null);
        this.messageText.setTag(null);

        setRootTag(rootView);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean handled = true;
        if (BindingVariables.gender == variableId) {
            // The casts assume a String for gender and a Throwable for error; any other type
            // throws ClassCastException.
            setGender((String) value);
        } else if (BindingVariables.error == variableId) {
            setError((Throwable) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setGender(String gender) {
        this.gender = gender;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(BindingVariables.gender);
        super.requestRebind();
    }

    @Override
    public void setError(Throwable error) {
        this.error = error;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(BindingVariables.error);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String gender = this.gender;
        Throwable error = this.error;
        boolean errorJavaLangObjectNotNull = false;
        String errorMessage = null;
        boolean genderIsMale = false;
        Drawable iconDrawable = null;
        boolean genderNull = false;
        // Worked case: setGender with a non-null string sets 0x1, so genderNull is false and 0x8
        // is added, which lets the icon block below pick a drawable; a null gender adds 0x10
        // instead, that block is skipped and the drawable stays null.
        if ((dirtyFlags & 0x5L) != 0) {
            genderNull = (gender) == (null);
            if ((dirtyFlags & 0x5L) != 0) {
                if (genderNull) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null error leaves errorMessage null and the flag false, so the retry button and
            // message are made invisible; a non-null error whose message is null shows both, with
            // empty text.
            errorJavaLangObjectNotNull = (error) != (null);
            if (errorJavaLangObjectNotNull) {
                errorMessage = error.getMessage();
            }
        }
        // The placeholder icon follows the gender and is only resolved when one is set.
        if ((dirtyFlags & 0x8L) != 0) {
            genderIsMale = GenderUtils.INSTANCE.isMale(gender);
            if ((dirtyFlags & 0x8L) != 0) {
                if (genderIsMale) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // isMale picks between the man and woman placeholders, loaded through
            // AppCompatResources with the icon view's own context.
            iconDrawable = genderIsMale ? AppCompatResources.getDrawable(this.icon.getContext(), DrawableRes.ic_placeholder_man1) : AppCompatResources.getDrawable(this.icon.getContext(), DrawableRes.ic_placeholder_woman1);
        }

        if ((dirtyFlags & 0x5L) != 0) {
            if (genderNull) {
                iconDrawable = null;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindings.setVisibleOrInvisible(this.retryButton, errorJavaLangObjectNotNull);
            TextViewBindingAdapter.setText(this.messageText, errorMessage);
            ViewBindings.setVisibleOrInvisible(this.messageText, errorJavaLangObjectNotNull);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Runs only on a gender change or full invalidation; a null drawable removes any
            // earlier placeholder.
            ImageViewBindingAdapter.setImageDrawable(this.icon, iconDrawable);
        }
    }

}
