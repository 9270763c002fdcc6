/*
 * Abstract binding with no view fields that holds a selected index, a UICamsView and a
 * CamsViewHandler stored as viewModel, all nullable. Of these, only setViewModel is declared for a
 * subclass to implement.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cams.CamsViewHandler;
import pl.fenrira.core.models.UICamsView;

public abstract class UICamsViewBinding extends ViewDataBinding {

    @Nullable
    protected Integer selectedIndex;

    @Nullable
    protected UICamsView camsView;

    @Nullable
    protected CamsViewHandler viewModel;

    protected UICamsViewBinding(Object _bindingComponent, @NonNull View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable CamsViewHandler newViewModel);
}
