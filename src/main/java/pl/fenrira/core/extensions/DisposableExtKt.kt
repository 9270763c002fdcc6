/*
 * Ties Disposable2 cleanup to Android lifecycles. whenStateAtLeast runs a block with a new
 * LifecycleDisposable each time the lifecycle reaches the target state, and it disposes that scope
 * when the state is left or the lifecycle is destroyed. disposableHandle and the extensions after
 * it use State.CREATED, so what they build lasts until destruction.
 */
package pl.fenrira.core.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.CancellationException
import pl.fenrira.core.utils.interfaces.Disposable2

fun compositeDisposable(iterable: Iterable<Disposable2>): Disposable2 {
	return object : Disposable2 {
		override fun onDispose() {
			iterable.forEach { it.onDispose() }
		}
	}
}

fun disposableFromBlock(builderBlock: () -> Unit): Disposable2 {
	return object : Disposable2 {
		override fun onDispose() {
			try {
				builderBlock()
			} catch (ex: Exception) {
				// Any other exception from the block is swallowed, while cancellation still
				// propagates.
				if (ex is CancellationException) {
					throw ex
				}
			}
		}
	}
}

fun Lifecycle.whenCreated(block: (DisposableScope) -> Unit): Disposable2 = whenStateAtLeast(State.CREATED, block)

fun Lifecycle.whenStarted(block: (DisposableScope) -> Unit): Disposable2 = whenStateAtLeast(State.STARTED, block)

fun Lifecycle.whenResumed(block: (DisposableScope) -> Unit): Disposable2 = whenStateAtLeast(State.RESUMED, block)

fun Lifecycle.whenStateAtLeast(state: State, block: (DisposableScope) -> Unit): Disposable2 = object : LifecycleEventObserver, Disposable2 {
	private var scope: LifecycleDisposable? = null
	private var started = false
	// True when the lifecycle was already past the target state at creation, so that leaving the
	// state removes the observer instead of waiting to re-enter it.
	private var cancelOnLeave = false

	override fun onStateChanged(source: LifecycleOwner, event: Event) {
		when {
			source.lifecycle.currentState <= State.DESTROYED -> onDispose()
			!started && source.lifecycle.currentState.isAtLeast(state) -> {
				started = true
				LifecycleDisposable(source.lifecycleScope).also {
					block(it)
					scope = it
				}
			}
			// downFrom gives the event that drops below the state, such as ON_PAUSE for RESUMED:
			// if this was created in STARTED, the scope is disposed on ON_PAUSE and the block runs
			// again on the next ON_RESUME.
			started && Event.downFrom(state) == event -> {
				if (cancelOnLeave) {
					onDispose()
				} else {
					scope?.onDispose()
					started = false
					scope = null
				}
			}
		}
	}

	override fun onDispose() {
		this@whenStateAtLeast.removeObserver(this)
		scope?.onDispose()
		scope = null
	}

	init {
		if(currentState > State.DESTROYED) {
			//Jeśli bieżący jest dokładnie na DESTROYED flow nie zostalo utworzone, wiec nie ma powodu przerywać
			cancelOnLeave = currentState > state
			// The observer is added only after cancelOnLeave is set, because addObserver replays
			// the events up to the current state at once.
			this@whenStateAtLeast.addObserver(this)
		}
	}
}



fun Fragment.disposeOnViewLifecycle(builderBlock: Lifecycle.() -> Disposable2) {
	disposableHandle(if(view != null) viewLifecycleOwner else this, builderBlock)
}

fun disposableHandle(lifecycleOwner: LifecycleOwner, builderBlock: Lifecycle.() -> Disposable2) {
	lifecycleOwner.lifecycle.whenStateAtLeast(State.CREATED) { scope ->
		var disposable: Disposable2? = builderBlock(lifecycleOwner.lifecycle)
		scope.invokeOnDispose {
			disposable?.onDispose()
			disposable = null
		}
	}
}

fun Disposable2.disposeOnLifecycle(lifecycleOwner: LifecycleOwner) = disposableHandle(lifecycleOwner) { this@disposeOnLifecycle }
