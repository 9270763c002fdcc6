/*
 * Keeps one dirty bit per value and applies the texts in executeBindings: title goes to the first
 * text view, description to the second and subtitle to labelBottom. Each setter stores its value,
 * marks its bit under the object's lock, notifies property observers and asks for a rebind, so
 * several setters in a row are applied in one pass. The constructor maps the inflated views into
 * six slots and marks everything dirty so the first pass fills all three texts.
 */
package pl.fenrira.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.airbnb.lottie.LottieAnimationView;

import app.resources.BindingVariables;
import app.resources.R;
import pl.fenrira.core.models.FeatureType;

/** Binding for layout fragment_feature_summary. Bits: 0x1 title, 0x2 subtitle, 0x4 description, 0x8 type, 0x10 full rebind. */
public class FragmentFeatureSummaryBindingImpl extends FragmentFeatureSummaryBinding {
    /**
     * Lists the views found by id rather than by binding tag, with their slots in the array that
     * mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.animation_view, 3);
        sViewsWithIds.put(R.id.close_button, 4);
    }
    private final View mboundView0;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private long mDirtyFlags = -1;

    public FragmentFeatureSummaryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private FragmentFeatureSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LottieAnimationView) bindings[3], (ImageView) bindings[4], (TextView) bindings[5]);
        // Clearing the tags once the views are mapped leaves no binding markers on them.
        this.labelBottom.setTag(null);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit is set; every mask in executeBindings includes 0x10, so all
            // three texts are rewritten.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The type has no branch here, so setting it by id returns false and only setType stores
        // it. A false return tells a caller, as RecyclerAdapter.onBindViewHolder uses it, that
        // this layout has no such variable.
        if (BindingVariables.title == variableId) {
            setTitle((String) variable);
        } else if (BindingVariables.subtitle == variableId) {
            setSubtitle((String) variable);
        } else if (BindingVariables.description == variableId) {
            setDescription((String) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.title);
        super.requestRebind();
    }

    public void setSubtitle(String subtitle) {
        this.mSubtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.subtitle);
        super.requestRebind();
    }

    public void setDescription(String description) {
        this.mDescription = description;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.description);
        super.requestRebind();
    }

    /** The type is held for the layout's callers; no view expression reads it. */
    public void setType(FeatureType type) {
        this.mType = type;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are read and cleared together under the lock, so a setter running between the
        // two cannot lose its bit. For example, setTitle alone leaves 0x1, so only the title view
        // is written, because 0x1 & 0x14 and 0x1 & 0x12 are both 0.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, mTitle);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, mDescription);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.labelBottom, mSubtitle);
        }
    }
}
