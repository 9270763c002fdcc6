/*
 * Wraps AsyncLayoutInflater in a suspend call that resumes with the inflated view, and adds a
 * Fragment extension that builds a TransitionViewBindingDelegate from a layout id and a
 * transition.
 */
package pl.fenrira.core.utils

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.transition.Transition
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

object TransitionWaiter {
  fun Fragment.create(layoutId: Int, transition: Transition): TransitionViewBindingDelegate
    = TransitionViewBindingDelegate(this, layoutId, transition)

  suspend fun AsyncLayoutInflater.awaitTransition(parentId: Int, group: ViewGroup?): View = suspendUntilTransitionEnd(parentId, group)

  private suspend fun AsyncLayoutInflater.suspendUntilTransitionEnd(parentId: Int, group: ViewGroup?): View
    = suspendCoroutine {
      inflate(parentId, group, object: AsyncLayoutInflater.OnInflateFinishedListener {
        override fun onInflateFinished(v: View, id: Int, parent: ViewGroup?) {
          // The coroutine resumes only when the finished layout id matches the requested one.
          // AsyncLayoutInflater does not attach the view to group, so the caller must add it.
          if (id == parentId) {
            it.resume(v)
          }
        }
      })
    }
}
