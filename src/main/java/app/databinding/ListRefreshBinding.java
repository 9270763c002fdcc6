/*
 * Abstract binding base for a list screen with back and action buttons, a Flow helper, a
 * RecyclerView, a FrameLayout container, a SwipeRefreshLayout and a header text. It only keeps the
 * views passed in by a concrete subclass's constructor, and that subclass implements setProfile to
 * bind a ContactsViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.navigation.ContactsViewModel;

public abstract class ListRefreshBinding extends ViewDataBinding {

  public final AppCompatImageButton backButton;

  public final AppCompatImageButton actionButton;

  public final Flow actionFlow;

  public final RecyclerView itemList;

  public final FrameLayout container;

  public final SwipeRefreshLayout refreshLayout;

  public final AppCompatTextView headerText;

  /**
   * Holds the ContactsViewModel for the subclass; no getter is exposed here.
   */
  protected ContactsViewModel profile;

  protected ListRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton backButton, AppCompatImageButton actionButton, Flow actionFlow,
      RecyclerView itemList, FrameLayout container, SwipeRefreshLayout refreshLayout,
      AppCompatTextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.actionButton = actionButton;
    this.actionFlow = actionFlow;
    this.itemList = itemList;
    this.container = container;
    this.refreshLayout = refreshLayout;
    this.headerText = headerText;
  }

  public abstract void setProfile(ContactsViewModel profile);

}
