package pl.fenrira.core.utils

import androidx.fragment.app.Fragment

/**
 * Returns a new delegate on every call; nothing is cached.
 */
fun Fragment.createBindingDelegate(): ViewDataBindingDelegate {
  return ViewDataBindingDelegate(this)
}
