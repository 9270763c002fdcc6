/*
 * Shows up to three feature icons and a "+ total" text for a FeatureList, and reports a click on
 * that text through an ObjectCallback. Three variables feed it: the list (bit 0x1), the callback
 * (bit 0x2) and an ItemDescriptor used as an IconProvider (bit 0x4). invalidateAll sets bit 0x8.
 * executeBindings tests a different mask for each kind of view: icons refresh on list, provider or
 * full invalidation, the text on list or full invalidation, and the click listener only on full
 * invalidation. The callback is never bound to a view; onClick reads it when the click happens.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.List;

import callback.ClickHandler;
import app.decision.Decision;
import app.resources.BindingVariables;
import pl.fenrira.core.models.Feature;
import pl.fenrira.core.models.FeatureList;
import pl.fenrira.core.ui.interfaces.IconProvider;
import pl.fenrira.core.ui.interfaces.ItemDescriptor;
import pl.fenrira.core.utils.interfaces.ObjectCallback;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class FeatureListBinding2 extends FeatureListBinding implements ClickHandler.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout rootLayout;
    // listeners
    private final View.OnClickListener clickListener;

    public FeatureListBinding2(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root LinearLayout at 0 and the four children at 1 to 4; no view is
        // looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FeatureListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[3]
            );
        this.icon1.setTag(null);
        this.text.setTag(null);
        this.icon2.setTag(null);
        this.icon3.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ClickHandler(this, 1);
        // The click handler is built before invalidateAll, so the first pass, which carries bit
        // 0x8, has a listener ready to attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.data == variableId) {
            setFeatureList((FeatureList) variable);
        }
        else if (BindingVariables.callback == variableId) {
            setCallback((ObjectCallback) variable);
        }
        else if (BindingVariables.listener == variableId) {
            setListener((ItemDescriptor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        // Both fields are read when the click happens, so a list or callback set after the last
        // binding pass is still the one used.
        FeatureList container = this.features;
        // callback
        ObjectCallback callback = this.callback;

        // With no callback the click is dropped; the list may be null and is handed to
        // Decision.ProfileSection.of as it stands.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            callback.accept(Decision.ProfileSection.of(container));
        }
    }
    @Override
    public void setCallback(ObjectCallback Callback) {
        this.callback = Callback;
        synchronized(this) {
            // Bit 0x2 is in none of executeBindings' masks, so a pass triggered only by this
            // setter changes no view; the new callback takes effect through onClick.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.callback);
        super.requestRebind();
    }
    @Override
    public void setListener(ItemDescriptor Listener) {
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x4 falls under mask 0xd, so a new icon provider fetches all three icons again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BindingVariables.listener);
        super.requestRebind();
    }
    public void setFeatureList(FeatureList FeatureList) {
        this.features = FeatureList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FeatureList featureList = this.features;
        Drawable iconsCallbackGetIconFeaturesGetItemsget2 = null;
        Drawable iconsCallbackGetIconFeaturesGetItemsget1 = null;
        IconProvider iconsCallback = this.listener;
        String featureListTotalJavaLangString = null;
        List<Feature> featureListItems = null;
        Feature featureListItemsget0 = null;
        Drawable iconsCallbackGetIconFeaturesGetItemsget0 = null;
        Feature featureListItemsget1 = null;
        Feature featureListItemsget2 = null;

        // 0xd is 0x1 | 0x4 | 0x8: list, icon provider or full invalidation. The callback bit 0x2
        // is left out because no view depends on it.
        if ((dirtyFlags & 0xdL) != 0) {

                // Mask 0x9 is list or full invalidation, since the total does not depend on the
                // icon provider. A null list gives "+ 0"; a total of 12 gives "+ 12".
                if ((dirtyFlags & 0x9L) != 0) {
                    // read "+ " + featureList.total
                    featureListTotalJavaLangString = "+ " + String.valueOf(featureList != null ? featureList.getTotal() : 0);
                }
                if (featureList != null) {
                    // read featureList.items
                    featureListItems = featureList.getItems();
                }
                // Reads indices 0 to 2 only where the list holds them; missing items stay null.
                if (featureListItems != null) {
                    // read featureList.items.get(2)
                    featureListItemsget2 = featureListItems.size() > 2 ? featureListItems.get(2) : null;
                    // read featureList.items.get(1)
                    featureListItemsget1 = featureListItems.size() > 1 ? featureListItems.get(1) : null;
                    // read featureList.items.get(0)
                    featureListItemsget0 = featureListItems.size() > 0 ? featureListItems.get(0) : null;
                }

                // With no icon provider all three icons are set to null, and so is the icon of a
                // missing item.
                if (iconsCallback != null) {
                    // read iconsCallback.getIcon(featureList.items.get(2))
                    iconsCallbackGetIconFeaturesGetItemsget2 = featureListItemsget2 != null ? iconsCallback.getIcon(featureListItemsget2) : null;
                    // read iconsCallback.getIcon(featureList.items.get(1))
                    iconsCallbackGetIconFeaturesGetItemsget1 = featureListItemsget1 != null ? iconsCallback.getIcon(featureListItemsget1) : null;
                    // read iconsCallback.getIcon(featureList.items.get(0))
                    iconsCallbackGetIconFeaturesGetItemsget0 = featureListItemsget0 != null ? iconsCallback.getIcon(featureListItemsget0) : null;
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Item 0 goes to icon1, item 1 to icon2 and item 2 to icon3. For a two-item list icon3
            // receives null and its image is cleared.
            ImageViewBindingAdapter.setImageDrawable(this.icon1, iconsCallbackGetIconFeaturesGetItemsget0);
            ImageViewBindingAdapter.setImageDrawable(this.icon2, iconsCallbackGetIconFeaturesGetItemsget1);
            ImageViewBindingAdapter.setImageDrawable(this.icon3, iconsCallbackGetIconFeaturesGetItemsget2);
        }
        // Only invalidateAll sets bit 0x8, so the click listener is attached on the first pass and
        // after each full invalidation, never on data changes.
        if ((dirtyFlags & 0x8L) != 0) {

            this.text.setOnClickListener(clickListener);
        }
        // The total text is rewritten for a new list or a full invalidation; a new icon provider
        // alone leaves it as it is.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.text, featureListTotalJavaLangString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): callback
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
}
