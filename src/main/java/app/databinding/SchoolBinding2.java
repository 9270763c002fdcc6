/*
 * Abstract data-binding base holding a FeatureDetailViewModel2 and a School for subclasses. Only
 * the view-model setter is declared abstract.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.feature.FeatureDetailViewModel2;
import pl.fenrira.core.models.School;

public abstract class SchoolBinding2 extends ViewDataBinding {
  protected FeatureDetailViewModel2 schoolViewModel;

  protected School school;

  protected SchoolBinding2(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setSchoolViewModel(FeatureDetailViewModel2 schoolViewModel);
}
