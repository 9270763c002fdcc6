/*
 * Abstract data-binding base for a list screen: it exposes a RecyclerView, a progress bar, a
 * switch and three text views, and holds a FeatureListViewModel as viewState.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.FeatureListViewModel;

public abstract class RecyclerProgressBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final ProgressBar progressBar;

  public final SwitchCompat switchView;

  public final AppCompatTextView titleText;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView actionText;

  protected FeatureListViewModel viewState;

  protected RecyclerProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ProgressBar progressBar, SwitchCompat switchView,
      AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView actionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.switchView = switchView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
  }

  /**
   * Subclasses store the value and schedule a rebind; getViewState returns whatever was last
   * stored, or null before any set.
   */
  public abstract void setViewState(FeatureListViewModel viewState);

  public FeatureListViewModel getViewState() { return viewState; }
}
