/*
 * Holds the container LinearLayout and title view of a simple text row. It has no bound variables,
 * so a subclass only maps these two views and passes them to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ItemLinearTextBinding extends ViewDataBinding {

    public final LinearLayout container;
    public final AppCompatTextView title;

    protected ItemLinearTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout container,
            AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.title = title;
    }
}
