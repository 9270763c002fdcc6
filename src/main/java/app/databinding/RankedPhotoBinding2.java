package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.UIUserPhoto;
import pl.fenrira.core.ui.views.AspectRatioBox;
import presenters.ItemActions;

/**
 * Abstract binding for a ranked photo showing its rank and score inside an AspectRatioBox.
 */
public abstract class RankedPhotoBinding2 extends ViewDataBinding {
  protected UIUserPhoto.UIRanked ranked;

  protected ItemActions viewModel;

  public final AspectRatioBox ratioBox;

  public final AppCompatTextView rankText;

  public final AppCompatTextView scoreText;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected RankedPhotoBinding2(Object bindingComponent, View root, int localFieldCount,
      AspectRatioBox ratioBox, AppCompatTextView rankText, AppCompatTextView scoreText) {
    // Views are final and fixed from the inflated layout.
    super(bindingComponent, root, localFieldCount);
    this.ratioBox = ratioBox;
    this.rankText = rankText;
    this.scoreText = scoreText;
  }

  /**
   * Subclasses store the actions object and rebind.
   */
  public abstract void setViewModel(ItemActions viewModel);

  public ItemActions getViewModel() { return viewModel; }
}
