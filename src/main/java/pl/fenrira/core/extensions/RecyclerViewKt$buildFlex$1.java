/*
 * A FlexboxLayoutManager whose scrolling is gated by a ToggleState. Vertical scrolling needs
 * isExpanded and horizontal scrolling needs isChecked, and each direction also needs the base
 * manager to allow it.
 */
package pl.fenrira.core.extensions;

import android.content.Context;

import com.google.android.flexbox.FlexboxLayoutManager;

import pl.fenrira.core.ui.interfaces.ToggleState;

public final class RecyclerViewKt$buildFlex$1 extends FlexboxLayoutManager {
  final ToggleState scrollControl;

  public RecyclerViewKt$buildFlex$1(ToggleState $scrollControl, Context $context) {
    super($context);
    this.scrollControl = $scrollControl;
  }
  
  @Override
  public boolean canScrollVertically() {
    // The state is read on every query and short-circuits, so the base manager is consulted only
    // while the toggle allows scrolling.
    return (this.scrollControl.isExpanded() && super.canScrollVertically());
  }
  
  @Override
  public boolean canScrollHorizontally() {
    return (this.scrollControl.isChecked() && super.canScrollHorizontally());
  }
}
