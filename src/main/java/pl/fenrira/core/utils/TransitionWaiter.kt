package pl.fenrira.core.utils

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.transition.Transition
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import m.a_2

object TransitionWaiter {
  fun Fragment.create(layoutId: Int, transition: Transition): TransitionViewBindingDelegate
    = TransitionViewBindingDelegate(this, layoutId, transition)

  /**
   * Suspends until the inflate callback reports the view for parentId, then returns that view.
   */
  suspend fun a_2.awaitTransition(parentId: Int, group: ViewGroup?): View = suspendUntilTransitionEnd(parentId, group)

  private suspend fun a_2.suspendUntilTransitionEnd(parentId: Int, group: ViewGroup?): View
    = suspendCoroutine {
      // Only the callback whose id matches parentId resumes; if it never fires, the coroutine
      // stays suspended, and a second match would resume twice and throw.
      a(parentId, group, object: a_2.e_2 {
        override fun c(v: View, id: Int, parent: ViewGroup?) {
          if (id == parentId) {
            it.resume(v)
          }
        }
      })
    }
}
