/*
 * Abstract data-binding base with no view fields: it only holds the ChatList.ListItem bound as
 * callback, for subclasses to use.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.chat.ChatList;

public abstract class ContentBinding3 extends ViewDataBinding {
  protected ChatList.ListItem callback;

  protected ContentBinding3(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
