/*
 * Binds a HeaderData to a header row: the title text, and a bullet-prefixed, pluralised count of
 * new items that is hidden unless the count is positive. The constructor maps the three views from
 * the root, clears their tags and calls invalidateAll, which sets the full-refresh bit and
 * schedules a rebind. setHeaderData, or setVariable with the item id, stores the data, sets bit
 * 0x1 and requests a rebind. executeBindings later takes and clears the bits under the lock and
 * pushes the values to the views. Nothing is observed, so changes inside a HeaderData appear only
 * after the setter is called again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.resources.BindingVariables;
import app.resources.PluralRes;
import app.ui.bindings.ViewBindings;
import pl.fenrira.core.models.HeaderData;

public class HeaderBinding7 extends HeaderDataBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  private final LinearLayout container;

  private final TextView titleView;

  private final TextView countView;

  /**
   * Starts as all ones, so the binding counts as pending even before the constructor's
   * invalidateAll sets it to 0x2.
   */
  private long dirtyFlags = -1;

  public HeaderBinding7(DataBindingComponent bindingComponent, View root) {
    // mapBindings returns three slots: 0 the root LinearLayout, 1 the title, 2 the count. Both
    // tables are null, so views are found only through their binding tags.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private HeaderBinding7(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.container = (android.widget.LinearLayout) bindings[0];
    // Tags are cleared once mapping is done, because they are needed only to find the views.
    this.container.setTag(null);
    this.titleView = (android.widget.TextView) bindings[1];
    this.titleView.setTag(null);
    this.countView = (android.widget.TextView) bindings[2];
    this.countView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 stands for the whole layout. executeBindings tests the mask 0x3, so this bit
        // alone refreshes every view.
        dirtyFlags = 0x2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the all-ones start value, means a rebind is still owed.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The observed-field count is 0 and nothing is registered, so no field change can mark this
    // binding dirty.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only the item variable id is taken; any other id returns false, so the caller knows the
    // variable was not consumed.
    if (BindingVariables.item == variableId) {
      setHeaderData((HeaderData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setHeaderData(HeaderData headerData) {
    this.mHeader = headerData;
    synchronized(this) {
      // Set under the same lock that executeBindings uses to take and clear the flags, so a change
      // made during a pass is not lost.
      dirtyFlags |= 0x1;
    }
    notifyPropertyChanged(BindingVariables.headerData);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The copy and the reset happen atomically; a setter that runs after this marks the binding
      // dirty again for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Read once into a local, so every view in this pass sees the same HeaderData even if the
    // setter runs meanwhile.
    pl.fenrira.core.models.HeaderData headerData = mHeader;
    java.lang.String headerDataTitle = null;
    java.lang.String androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountCountViewGetResourcesGetQuantityStringAppResourcesPluralResCountNewAppResourcesPluralResCountNewAppResourcesPluralResCountNewJavaLangStringEmpty = null;
    java.lang.String androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountCountViewGetResourcesGetQuantityStringAppResourcesPluralResCountNewAppResourcesPluralResCountNewAppResourcesPluralResCountNew = null;
    int headerDataNewCount = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountGreaterThan0 = false;

    // 0x3 covers both the header bit and the full-refresh bit.
    if ((dirtyFlags & 0x3L) != 0) {



        // With null data, the title stays null and the count stays 0. That still yields a plural
        // string, but the view is hidden because 0 > 0 is false. For newCount 3, the text becomes
        // a bullet, a space and the plural for 3, and the view is shown.
        if (headerData != null) {
          // read header.getTitle()
          headerDataTitle = headerData.getTitle();
          // read header.getNewCount()
          headerDataNewCount = headerData.getNewCount();
        }


        // read androidx.databinding.ViewDataBinding.safeUnbox(header.newCount) > 0
        androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountGreaterThan0 = androidx.databinding.ViewDataBinding.safeUnbox(headerDataNewCount) > 0;
        // read countView.getResources().getQuantityString(PluralRes.count_new, header.newCount, header.newCount)
        androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountCountViewGetResourcesGetQuantityStringAppResourcesPluralResCountNewAppResourcesPluralResCountNewAppResourcesPluralResCountNewJavaLangStringEmpty = countView.getResources().getQuantityString(PluralRes.count_new, androidx.databinding.ViewDataBinding.safeUnbox(headerDataNewCount), androidx.databinding.ViewDataBinding.safeUnbox(headerDataNewCount));
        // read "\u2022 " + countView.getResources().getQuantityString(PluralRes.count_new, header.newCount, header.newCount)
        androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountCountViewGetResourcesGetQuantityStringAppResourcesPluralResCountNewAppResourcesPluralResCountNewAppResourcesPluralResCountNew = "\u2022 " + androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountCountViewGetResourcesGetQuantityStringAppResourcesPluralResCountNewAppResourcesPluralResCountNewAppResourcesPluralResCountNewJavaLangStringEmpty;
    }
    // dirty flag consumers
    if ((dirtyFlags & 0x3L) != 0) {
            // The count text is set even while hidden, so it is already current when the count
            // turns positive.
            TextViewBindingAdapter.setText(this.countView, androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountCountViewGetResourcesGetQuantityStringAppResourcesPluralResCountNewAppResourcesPluralResCountNewAppResourcesPluralResCountNew);
            TextViewBindingAdapter.setText(this.titleView, headerDataTitle);
            ViewBindings.setVisibleOrGone(this.countView, androidxDatabindingViewDataBindingSafeUnboxHeaderDataNewCountGreaterThan0);
    }
  }
  /* flag mapping
      flag 0 (0x1L): header
      flag 1 (0x2L): null
    flag mapping end*/
}
