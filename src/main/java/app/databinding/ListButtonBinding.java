/*
 * Abstract binding base for a layout with an action button and a RecyclerView, bound against a
 * FeatureDetailViewModel2. The constructor keeps both views in public final fields, and subclasses
 * decide through setModel how the model reaches them.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.FeatureDetailViewModel2;

public abstract class ListButtonBinding extends ViewDataBinding {
  public final AppCompatButton actionButton;

  public final RecyclerView recyclerView;

  protected FeatureDetailViewModel2 model;

  protected ListButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.recyclerView = recyclerView;
  }

  /**
   * Abstract, so each concrete layout binding chooses which views read the model.
   */
  public abstract void setModel(FeatureDetailViewModel2 model);
}
