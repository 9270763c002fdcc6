/*
 * Holds the radio button and autocomplete input of a choice layout as public final view
 * references. It also has two protected variable slots that implementations of the abstract
 * setters fill.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

import app.feature.FeatureValueViewModel;

import pl.fenrira.core.ui.interfaces.ItemDescriptor;

public abstract class ChoiceFormBinding extends ViewDataBinding {

  public final AppCompatRadioButton radioButton;

  public final AppCompatAutoCompleteTextView choiceInput;

  /**
   * Protected so that a concrete binding's setChoiceData can store the value and read it when
   * rebinding; no getter is declared here.
   */
  protected FeatureValueViewModel choiceData;

  protected ItemDescriptor choiceListener;

  protected ChoiceFormBinding(Object _bindingComponent, View main, int motionLayoutFlags,
      AppCompatRadioButton radioButton, AppCompatAutoCompleteTextView choiceInput) {
    super(_bindingComponent, main, motionLayoutFlags);
    this.radioButton = radioButton;
    this.choiceInput = choiceInput;
  }

  public abstract void setChoiceListener(ItemDescriptor choiceListener);

  public abstract void setChoiceData(FeatureValueViewModel choiceData);
}
