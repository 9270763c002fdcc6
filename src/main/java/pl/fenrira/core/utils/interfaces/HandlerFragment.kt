/*
 * Fragment base with an empty bindViewModel, for screens that need only a layout and a main-thread
 * Handler.
 */
package pl.fenrira.core.utils.interfaces

import android.os.Handler
import android.os.Looper
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

abstract class HandlerFragment(@LayoutRes layout: Int) :
    BindableFragment<ViewModel, ViewDataBinding>(layout) {

    override fun bindViewModel(viewModel: ViewModel) {

    }

    /**
     * The Handler is built on the first read of handler, not when the fragment is created.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    protected open val handler: Handler
        get() = handlerLazy.value
}
