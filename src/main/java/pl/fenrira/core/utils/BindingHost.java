package pl.fenrira.core.utils;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import kotlin.coroutines.Continuation;
import pl.fenrira.core.utils.interfaces.Disposable2;

/**
 * Host that binds into a view group and can be disposed.
 */
public interface BindingHost extends Disposable2 {

    void attachToView(ViewGroup view);

    ViewDataBinding getBinding();

    Object loadSuspend(Continuation continuation);
}
