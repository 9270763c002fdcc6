/*
 * Abstract binding base that pairs a checkbox view with a FeatureItem variable. Subclasses set the
 * protected feature field, and getFeature exposes it read-only.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.FeatureItem;

public abstract class FeatureBinding4 extends ViewDataBinding {
  public final AppCompatCheckBox checkBox;

  protected FeatureItem feature;

  protected FeatureBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
  }

  /**
   * Returns whatever a subclass last stored, or null before any assignment.
   */
  public FeatureItem getFeature() {
    return feature;
  }
}
