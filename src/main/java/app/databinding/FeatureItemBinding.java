/*
 * Binds a nine-view feature item layout by writing three String variables into three text views:
 * description into textView, title into labelTop and subtitle into labelBottom. Each setter stores
 * its value, sets one dirty bit and requests a rebind: subtitle sets 0x1, description 0x2 and
 * title 0x8. invalidateAll sets 0x10 instead. executeBindings then clears the flags and sets text
 * only on the views whose own bit or the 0x10 bit is set. No observable fields are used, so every
 * update arrives through the setters or setVariable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.legacy.widget.Space;

import com.airbnb.lottie.LottieAnimationView;

import app.resources.BindingVariables;
import app.resources.ResourceIds;
import pl.fenrira.core.models.FeatureType;

public class FeatureItemBinding extends FeatureBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps layout ids to array slots 4 to 8 for views found by id; slots 0 to 3 hold the root layout
   * and three text views.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(ResourceIds.iv_tag, 4);
    viewsWithIds.put(ResourceIds.flow_buttons, 5);
    viewsWithIds.put(ResourceIds.space, 6);
    viewsWithIds.put(ResourceIds.btn_next, 7);
    viewsWithIds.put(ResourceIds.flow_main, 8);
  }
  private final ConstraintLayout rootLayout;
  private long dirtyFlags = -1;
  public FeatureItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
  }
  private FeatureItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable local fields, which is why onFieldChange below always returns false.
    super(bindingComponent, root, 0
        , (AppCompatImageButton) bindings[7]
        , (Flow) bindings[5]
        , (Flow) bindings[8]
        , (AppCompatTextView) bindings[1]
        , (LottieAnimationView) bindings[4]
        , (Space) bindings[6]
        , (AppCompatTextView) bindings[2]
        , (AppCompatTextView) bindings[3]
        );
    // Clears the tags mapBindings used to locate the bound views.
    this.textView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.labelTop.setTag(null);
    this.labelBottom.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for any variable id this layout does not declare, so callers can tell the
    // value was ignored.
    boolean variableSet = true;
    if (BindingVariables.subtitle == variableId) {
      setSubtitle((String) variable);
    }
    else if (BindingVariables.description == variableId) {
      setDescription((String) variable);
    }
    else if (BindingVariables.featureType == variableId) {
      setFeatureType((FeatureType) variable);
    }
    else if (BindingVariables.title == variableId) {
      setTitle((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
  @Override
  public void setTitle(String Title) {
    this.title = Title;
    synchronized(this) {
      // Bit 0x8 is the title; only the 0x18 test in executeBindings includes it, so only labelTop
      // is rewritten.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BindingVariables.title);
    super.requestRebind();
  }
  @Override
  public void setSubtitle(String Subtitle) {
    this.subtitle = Subtitle;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BindingVariables.subtitle);
    super.requestRebind();
  }
  @Override
  public void setDescription(String Description) {
    this.description = Description;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BindingVariables.description);
    super.requestRebind();
  }
  // The feature type is stored only; it is not bound to any view here.
  @Override
  public void setFeatureType(FeatureType featureType) {
    this.featureType = featureType;
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    java.lang.String description = null;
    java.lang.String title = null;
    java.lang.String subtitle = null;
    synchronized(this) {
        // Flags are taken and zeroed under the lock, so a setter racing the bind leaves its bit
        // for the next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
        // All three fields are read on each pass; the masks below decide which of them are
        // written.
        subtitle = this.subtitle;
        description = this.description;
        title = this.title;
    // 0x12 is the description bit 0x2 plus the full-invalidation bit 0x10. Example: after setTitle
    // alone the flags are 0x8, so only the 0x18 test passes and just labelTop is updated; after
    // invalidateAll, all three tests pass.
    if ((dirtyFlags & 0x12L) != 0) {
      TextViewBindingAdapter.setText(this.textView, description);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      TextViewBindingAdapter.setText(this.labelTop, title);
    }
    // 0x11 is the subtitle bit 0x1 plus 0x10; a null subtitle is passed to setText as it is.
    if ((dirtyFlags & 0x11L) != 0) {
      TextViewBindingAdapter.setText(this.labelBottom, subtitle);
    }
  }
}
