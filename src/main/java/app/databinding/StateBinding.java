/*
 * A binding base with no views that holds only a bindable LoadState field. The constructor
 * forwards to ViewDataBinding, and no setter is declared.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class StateBinding extends ViewDataBinding {
    @Bindable
    protected sections.AbsSection.LoadState stateHolder;

    protected StateBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
