/*
 * Abstract data-binding base that stores a ViewBinder and a LoadingData for subclasses; each
 * subclass decides in setLoadingState how the ViewBinder is applied to its views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pl.fenrira.core.models.LoadingData;
import pl.fenrira.core.utils.ViewBinder;

abstract public class LoadingBinding extends ViewDataBinding {

    protected ViewBinder loadingButton;
    protected LoadingData loadingData;

    protected LoadingBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setLoadingState(ViewBinder loadingButton);

}
