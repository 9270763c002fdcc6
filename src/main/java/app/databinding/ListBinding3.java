/*
 * Abstract data-binding holder for a list layout made of an image, a RecyclerView and an
 * empty-state text. The constructor hands the binding arguments to ViewDataBinding and keeps the
 * three views in final public fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding3 extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final AppCompatTextView emptyText;

  protected ListBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView, RecyclerView itemList, AppCompatTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.itemList = itemList;
    this.emptyText = emptyText;
  }
}
