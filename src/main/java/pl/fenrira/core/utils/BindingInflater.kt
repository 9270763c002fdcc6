/*
 * Inflates one data-binding layout off the main thread and places its root view into whichever
 * container is current when inflation finishes. attachToView records the container and starts at
 * most one inflation job. loadSuspend waits for that job or reuses the stored binding, and
 * onDispose cancels the job and detaches and unbinds the view. All three share the container,
 * binding and job fields, so attachToView must run before loadSuspend, and getBinding works only
 * between a finished inflation and disposal.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.transition.Transition
import androidx.transition.TransitionManager
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import pl.fenrira.core.utils.TransitionWaiter.awaitTransition

class BindingInflater(
  context: Context,
  private val scope: CoroutineScope,
  private val layoutId: Int,
  private val transition: Transition?
) : BindingHost {

  private val inflater = AsyncLayoutInflater(context)
  /**
   * Holds the pending inflation; it is null before any start, after loadSuspend has consumed the
   * result, or after onDispose cancelled it.
   */
  private val job: AtomicReference<Deferred<ViewDataBinding>?> = AtomicReference(null)
  private var container: ViewGroup? = null

  private var binding: ViewDataBinding? = null

  private fun addBindingView(container: ViewGroup, binding: ViewDataBinding, animate: Boolean) {
    if (animate && transition != null) {
      TransitionManager.beginDelayedTransition(container, transition)
    }
    container.addView(binding.root)
  }

  private fun launchInflation(container: ViewGroup): Deferred<ViewDataBinding> {
    return scope.async {
      val inflatedView = withContext(Dispatchers.Default) {
        inflater.awaitTransition(layoutId, container)
      }
      val inflatedBinding = DataBindingUtil.bind<ViewDataBinding>(inflatedView)!!
      binding = inflatedBinding
      // Reads the field before the argument so that a container swapped in by attachToView during
      // inflation receives the view; the argument is used only when the field was cleared.
      addBindingView(this@BindingInflater.container ?: container, inflatedBinding, true)
      inflatedBinding
    }
  }

  override fun attachToView(placeholder: ViewGroup) {
    if (this.container == placeholder) return
    // Moves an existing view out of the old container without adding it to the new one;
    // loadSuspend re-attaches it when it finds the root missing.
    binding?.let {
      this.container?.removeView(it.root)
    }
    this.container = placeholder
    // Only one inflation at a time; a pending job adds its view to the current container.
    if (job.get() == null) {
      val newJob = launchInflation(placeholder)
      job.set(newJob)
    }
  }

  override suspend fun loadSuspend(): ViewDataBinding {
    val currentBinding = binding
    val targetContainer = container
    if (targetContainer == null) {
      throw IllegalArgumentException("Container must be specified before inflating view.")
    }
    if (currentBinding != null) {
      // Re-attach an already inflated binding if it was removed from the container.
      if (targetContainer.indexOfChild(currentBinding.root) == -1) {
        targetContainer.addView(currentBinding.root)
      }
      return currentBinding
    }

    var backgroundJob = job.get()
    if (backgroundJob == null) {
      backgroundJob = launchInflation(targetContainer)
      job.set(backgroundJob)
    }
    val bindingResult = backgroundJob.await()
    // Clears the finished job; later calls are served from the binding field.
    job.set(null)
    return bindingResult
  }

  override fun getBinding(): ViewDataBinding {
    return binding
      ?: throw IllegalArgumentException("Binding wasn't invoked or has been already disposed")
  }

  /**
   * After this, getBinding throws, and loadSuspend throws until attachToView supplies a container
   * again.
   */
  override fun onDispose() {
    val pendingJob = job.get()
    job.set(null)
    pendingJob?.cancel()
    binding?.let {
      container?.removeView(it.root)
      it.unbind()
      it.lifecycleOwner = null
      binding = null
    }
    container = null
  }
}
