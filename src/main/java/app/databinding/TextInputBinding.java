package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.ui.views.TextInputLayout2;
import ui.state.DescriptionUiState;

/**
 * Abstract binding for a text field inside TextInputLayout2, driven by a DescriptionUiState.
 */
public abstract class TextInputBinding extends ViewDataBinding {
  protected DescriptionUiState viewModel;

  public final TextInputLayout2 inputLayout;

  public final AppCompatEditText inputField;

  /**
   * @param bindingComponent DataBindingComponent from the androidx.databinding library.
   * @param root The root View that this binding is associated with.
   * @param localFieldCount The number of fields that have observable values.
   */
  protected TextInputBinding(Object bindingComponent, View root, int localFieldCount,
      TextInputLayout2 inputLayout, AppCompatEditText inputField) {
    // Both views come from the inflated layout and are fixed for the life of the binding.
    super(bindingComponent, root, localFieldCount);
    this.inputLayout = inputLayout;
    this.inputField = inputField;
  }
}
