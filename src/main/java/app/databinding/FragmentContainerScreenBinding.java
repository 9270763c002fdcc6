/*
 * Abstract binding that exposes one FragmentContainerView as screenContainer. The constructor
 * passes the binding arguments to ViewDataBinding and stores the view it receives as
 * fragmentContainerView under that field name.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class FragmentContainerScreenBinding extends ViewDataBinding {

    @NonNull
    public final FragmentContainerView screenContainer;

    protected FragmentContainerScreenBinding(Object _bindingComponent, @NonNull View _root,
                                             int _localFieldCount, FragmentContainerView fragmentContainerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.screenContainer = fragmentContainerView;
    }
}
