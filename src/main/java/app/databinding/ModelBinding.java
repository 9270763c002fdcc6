/*
 * Abstract data-binding base with no view fields that only holds a ChatList.CardContent model for
 * a subclass to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.chat.ChatList;

public abstract class ModelBinding extends ViewDataBinding {

    // variables
    protected ChatList.CardContent model;

    protected ModelBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
