package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] in the scope of the fragment's view lifecycle; cancelled when its view is destroyed. */
fun Fragment.launchOnViewLifecycle(block: suspend CoroutineScope.() -> Unit): Job =
    viewLifecycleOwner.lifecycleScope.launch(block = block)

/** The view model of the parent fragment, shared with it (the parent creates it). */
inline fun <reified VM : ViewModel> Fragment.parentFragmentViewModels(): Lazy<VM> =
    viewModels({ requireParentFragment() })
