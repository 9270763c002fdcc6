package pl.fenrira.core.extensions

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import pl.fenrira.core.utils.interfaces.Disposable2

/** The scope a lifecycle block runs in, under the name its callers use. */
typealias DisposableScope = ItemCallback

/** Builds the disposable once the owner is created and disposes it when the owner is destroyed. */
fun disposeWhenCreated(lifecycleOwner: LifecycleOwner, builderBlock: Lifecycle.() -> Disposable2) =
    disposableHandle(lifecycleOwner, builderBlock)

@JvmName("disposeWhenCreatedOf")
fun LifecycleOwner.disposeWhenCreated(builderBlock: Lifecycle.() -> Disposable2) =
    disposableHandle(this, builderBlock)

@JvmName("disposableHandleOf")
fun LifecycleOwner.disposableHandle(builderBlock: Lifecycle.() -> Disposable2) = disposableHandle(this, builderBlock)

fun Fragment.requireApplicationOf(fragment: Fragment = this): Application = fragment.requireActivity().application

/** Builds the disposable each time the lifecycle is started and disposes it when it stops. */
fun whenStarted(lifecycle: Lifecycle, builderBlock: () -> Disposable2): Disposable2 =
    lifecycle.whenStarted { scope ->
        val disposable = builderBlock()
        scope.invokeOnDispose { disposable.onDispose() }
    }
