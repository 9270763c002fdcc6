/*
 * Holds a single RecyclerView reference from the layout, assigned once in the constructor; no
 * binding variables or setters are declared.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBinding4 extends ViewDataBinding {

    public final RecyclerView recyclerView;

    protected ListBinding4(Object _bindingComponent, View main, int motionLayoutFlags, RecyclerView recyclerView) {
        super(_bindingComponent, main, motionLayoutFlags);
        this.recyclerView = recyclerView;
    }

}
