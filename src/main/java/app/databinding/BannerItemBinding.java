/*
 * Shows the title of an ad item's banner in a caption view. setBanner stores the item and sets bit
 * 0x1, invalidateAll sets bit 0x2, and executeBindings runs when either bit is present, reading
 * the title through the item and then its banner. No observable fields are registered, so a later
 * change inside the item is not shown until setBanner or invalidateAll is called again.
 */
package app.databinding;

import androidx.databinding.adapters.TextViewBindingAdapter;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.cams.FeedItemSource;
import resources.BR;
import app.resources.ResourceIds;

public class BannerItemBinding extends ImageBinding {


    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The goto image has no binding expression, so it is found by id and placed in slot 2; the
        // caption in slot 1 and the root in slot 0 are found through their tags.
        sViewsWithIds.put(ResourceIds.iv_goto, 2);
    }

    /**
     * 0x1 marks a new item and 0x2 a full invalidation; the field holds -1 until the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public BannerItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BannerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.caption.setTag(null);
        setRootTag(root);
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
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The item is declared under the variable id BR.item, although its setter is named
        // setBanner; any other id returns false.
        if (BR.item == variableId) {
            setBanner((FeedItemSource.Item.Ad) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setBanner(FeedItemSource.Item.Ad item) {
        this.adItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        FeedItemSource.Item.Ad lBanner = adItem;
        FeedItemSource.Item.Ad bannerItem = null;
        pl.fenrira.core.models.Banner itemBanner = null;
        java.lang.CharSequence bannerItemBannerTitle = null;

        // 0x3 covers both bits. A null item or a null banner leaves the title null, and setText
        // then empties the caption.
        if ((dirtyFlags & 0x3L) != 0) {
            // read banner
            bannerItem = lBanner;


            if (bannerItem != null) {
                // read banner.item.banner
                itemBanner = bannerItem.getBanner();
            }


            if (itemBanner != null) {
                // read banner.item.banner.title
                bannerItemBannerTitle = itemBanner.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.caption, bannerItemBannerTitle);
        }
    }
}
