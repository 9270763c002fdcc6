package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateRegistryController private constructor(private val owner: AccountSelector) {

    val savedStateRegistry: SavedStateRegistry = SavedStateRegistry()

    private var isRegistered = false

    /**
     * Initializes the controller and attaches it to the lifecycle of the owner. Calling this method
     * when the owner is no longer in [Lifecycle.State.INITIALIZED] state will result in an
     * [IllegalStateException].
     */
    fun performAttach() {
        val lifecycle: Lifecycle = owner.lifecycle
        check(lifecycle.currentState === Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        // The INITIALIZED check above makes sure both observers are added before the owner leaves
        // its initial state.
        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.e(lifecycle)
        isRegistered = true
    }

    /**
     * Restores registry to the same state as when it was saved through a call to
     * [performSave].
     *
     *
     * Attaches the controller first if [performAttach] was not called yet. Throws an
     * [IllegalStateException] when the owner is already at least [Lifecycle.State.STARTED].
     *
     * @param savedState State from which the registry should be restored.
     */
    fun performRestore(savedState: Bundle?) {
        // The flag keeps attach from running twice, which would add the observers a second time.
        if (!isRegistered) {
            performAttach()
        }
        val lifecycle = owner.lifecycle
        // Restore has to happen before the owner reaches STARTED, or the check throws.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateRegistry.f(savedState)
    }

    /**
     * Saves state of the registry into a [Bundle] instance that should be saved into
     * `savedInstanceState` in `Activity#onSaveInstanceState`.
     *
     * @param outBundle Bundle in which the state should be saved
     */
    fun performSave(outBundle: Bundle) {
        savedStateRegistry.g(outBundle)
    }

    companion object {

        @JvmStatic
        fun create(owner: AccountSelector): SavedStateRegistryController {
            return SavedStateRegistryController(owner)
        }
    }
}
