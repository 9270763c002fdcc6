/*
 * Abstract binding base for a screen with a text input, a result RecyclerView and an empty text,
 * bound to a CamsViewModel. A concrete subclass implements setItem, and getItem returns the stored
 * field unchanged.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import app.feature.CamsViewModel;

public abstract class SearchFieldBinding extends ViewDataBinding {

  public final TextInputEditText inputField;

  public final RecyclerView resultList;

  public final AppCompatTextView emptyText;

  protected CamsViewModel item;

  protected SearchFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText inputField, RecyclerView resultList, AppCompatTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputField = inputField;
    this.resultList = resultList;
    this.emptyText = emptyText;
  }

  public abstract void setItem(CamsViewModel item);

  public CamsViewModel getItem() { return item; }
}
