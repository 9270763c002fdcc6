/*
 * Wires lifecycle-scoped work for the profile fragment. When the owner is created, it registers a
 * result listener and a photo observer. When the owner is started, it registers an action.
 */
package app.profile

import androidx.lifecycle.LifecycleOwner
import app.databinding.ProfileReactionBinding
import app.feature.ProfileViewModel
import pl.fenrira.core.extensions.whenCreated
import pl.fenrira.core.extensions.whenStarted
import pl.fenrira.core.utils.interfaces.Disposable2

class DisposableHandles(
    private val fragment: ProfileFragment,
    private val viewModel: ProfileViewModel,
    private val binding: ProfileReactionBinding
) : (LifecycleOwner) -> Disposable2 {
    override fun invoke(disposableHandle: LifecycleOwner): Disposable2 {
        disposableHandle.whenCreated(ResultListenerRegistration(fragment))
        disposableHandle.whenCreated(PhotoObserverRegistration(fragment, viewModel, binding))
        // Only the handle from the start registration is returned. The results of the two
        // whenCreated calls are discarded.
        return disposableHandle.whenStarted(WhenStartedAction(fragment))
    }
}
