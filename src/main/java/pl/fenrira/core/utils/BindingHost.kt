package pl.fenrira.core.utils

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import pl.fenrira.core.utils.interfaces.Disposable2

/**
 * Host that binds into a view group and can be disposed.
 */
interface BindingHost : Disposable2 {

    fun attachToView(view: ViewGroup)

    fun getBinding(): ViewDataBinding

    suspend fun loadSuspend(): ViewDataBinding
}
