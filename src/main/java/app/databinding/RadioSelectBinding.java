/*
 * Exposes a submit button, an icon, a RadioGroup and three labels of one data-bound layout as
 * public final fields set once by the constructor. It also holds one bindable
 * ExchangeStarViewModel that a subclass applies through setPresenter.
 */
package app.databinding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.ExchangeStarViewModel;

public abstract class RadioSelectBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton submitButton;

  @NonNull
  public final AppCompatImageView iconView;

  /**
   * The checked option is kept by the RadioGroup itself; this class keeps only the reference.
   */
  @NonNull
  public final RadioGroup optionsGroup;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final AppCompatTextView thirdLabel;

  @Bindable
  protected ExchangeStarViewModel presenter;

  protected RadioSelectBinding(@NonNull Object component, @NonNull View view, int layoutId,
      AppCompatButton submitButton, AppCompatImageView iconView, RadioGroup optionsGroup,
      AppCompatTextView firstLabel, AppCompatTextView secondLabel,
      AppCompatTextView thirdLabel) {
    super(component, view, layoutId
    );
    this.submitButton = submitButton;
    this.iconView = iconView;
    this.optionsGroup = optionsGroup;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  /**
   * Abstract here; the subclass that binds the layout decides how the model reaches the views.
   */
  public abstract void setPresenter(@Nullable ExchangeStarViewModel presenter);
}
