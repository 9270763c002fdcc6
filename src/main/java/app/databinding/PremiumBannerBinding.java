/*
 * Binding for a premium banner layout with no binding expressions. It maps four view slots, passes
 * the banner container and text to ItemLinearTextBinding, and keeps the root LinearLayout. When an
 * included view is present, it wraps that view in its own FrameContainerBinding. executeBindings
 * only clears the dirty bits, so invalidateAll merely schedules an empty pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import resources.R;

public class PremiumBannerBinding extends ItemLinearTextBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.premium_banner, 2);
        sViewsWithIds.put(R.id.text_premium, 3);
    }
    // views
    @NonNull
    private final LinearLayout llBanner;
    @Nullable
    private final FrameContainerBinding includedBanner;
    private long mDirtyFlags = -1;

    public PremiumBannerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PremiumBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (AppCompatTextView) bindings[3]
            );
        // Slot 1 is null when mapBindings found no view there, and then the nested binding stays
        // null instead of binding a missing view.
        this.includedBanner = (bindings[1] != null) ? FrameContainerBinding.bind((View) bindings[1]) : null;
        this.llBanner = (LinearLayout) bindings[0];
        this.llBanner.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId without storing anything; this layout holds no
        // variables.
        boolean variableSet = true;        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so the pass only resets the bits that hasPendingBindings
        // reports.
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
