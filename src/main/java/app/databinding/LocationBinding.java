/*
 * Abstract binding with no view fields that keeps a LocationViewModel and a Location2 for
 * subclasses; only the view model gets a setter, and it accepts null.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.Location2;
import app.feature.LocationViewModel;

public abstract class LocationBinding extends ViewDataBinding {
  protected LocationViewModel mLocationViewModel;

  protected Location2 mLocation;

  protected LocationBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setLocationViewModel(@Nullable LocationViewModel locationViewModel);

}
