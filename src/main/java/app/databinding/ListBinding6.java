/*
 * Abstract data binding base whose one exposed view is a RecyclerView, with a ListOf value as its
 * variable; nothing here assigns that variable.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.fenrira.core.models.ListOf;

public abstract class ListBinding6 extends ViewDataBinding {
  // views
  @NonNull
  public final RecyclerView recyclerView;
  // variables
  protected ListOf listOf;

  protected ListBinding6(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView) {
    super(bindingComponent, root, localFieldCount);
    this.recyclerView = recyclerView;
  }
}
