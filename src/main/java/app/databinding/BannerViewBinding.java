/*
 * Binds a Banner and an ObjectCallback to a BannerView inside a root FrameLayout. Each setter
 * stores its value, sets a bit in dirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the lock and updates only what changed. A click on the banner view
 * goes through a ClickHandler to onClick, which hands the callback a Decision.ProfileSection built
 * from the current banner.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.bindings.BannerBindings;
import callback.ClickHandler;
import app.decision.Decision;
import pl.fenrira.core.models.Banner;
import pl.fenrira.core.ui.views.BannerView;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import app.resources.BindingVariables;

public class BannerViewBinding extends BannerBinding implements ClickHandler.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final FrameLayout frameLayout;
    /**
     * Bits are 1 for a new banner, 2 for a new listener and 4 for a full rebind. The starting
     * value of -1 has every bit set, so the binding counts as pending until the constructor's
     * invalidateAll replaces it with 4.
     */
    private long dirtyFlags = -1;
    private final View.OnClickListener clickHandler;

    public BannerViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for two views: index 0 is the root FrameLayout and index 1 is the
        // BannerView.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BannerViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (BannerView) bindings[1]);
        this.bannerView.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        setRootTag(root);
        // Wraps this binding with callback id 1; onClick does not look at the id.
        this.clickHandler = new ClickHandler(this, 1);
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
            // Assigns rather than ORs, because a full rebind covers any partial bits that were
            // pending.
            dirtyFlags = 4;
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
        if (BindingVariables.item == variableId) {
            setBanner((Banner) variable);
        } else if (BindingVariables.listener == variableId) {
            setListener((ObjectCallback) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void onClick(int callbackId, View view) {
        Banner banner = this.banner;
        ObjectCallback callback = this.listener;
        // The listener is read at click time, so a listener set after binding takes effect without
        // a view update. With no listener the click does nothing.
        if (callback != null) { // listener != null
            callback.accept(Decision.ProfileSection.of(banner));
        }
    }

    @Override
    public void setListener(@Nullable ObjectCallback listener) {
        this.listener = listener;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }

    public void setBanner(@Nullable Banner banner) {
        this.banner = banner;
        synchronized (this) {
            dirtyFlags |= 1;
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
        Banner banner = this.banner;
        // Mask 4 attaches the click handler only on a full rebind. A later listener change (bit 2)
        // needs no view work, since onClick reads the field directly.
        if ((dirtyFlags & 4) != 0) {
            this.bannerView.setOnClickListener(this.clickHandler);
        }
        // Mask 5 rebinds on a new banner or a full rebind. For example, setListener alone leaves
        // flags at 2, and 2 & 5 is 0, so the banner is not bound again.
        if ((dirtyFlags & 5) != 0) {
            BannerBindings.bindBanner(this.bannerView, banner);
        }
    }
}
