/*
 * Binds a layout made of a FrameLayout root and one WebView, with no data variables. The
 * constructor maps two slots and passes the WebView to the WebViewBaseBinding base. Because
 * nothing is observed, executeBindings only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class WebViewBinding extends WebViewBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Places the WebView in slot 1; slot 0 is the root FrameLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.webview, 1);
  }

  // views
  private final FrameLayout frameLayout;

  // runtime
  private long dirtyFlags = -1L;

  public WebViewBinding(DataBindingComponent bindingComponent, View root) {
    // 2 is the slot count: the root and the WebView.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields, so no observer registrations exist and onFieldChange has no cases.
    super(bindingComponent, root, 0, (WebView) bindings[1]
        );
    this.frameLayout = (FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit used; it marks a pending pass.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected void executeBindings() {
    // A pass just marks the binding clean.
    synchronized(this) {
        dirtyFlags = 0;
    }
  }
}
