package bindings

import android.view.View
import pl.fenrira.core.models.SaveState

/**
 * Shows a save state on a button: it is disabled while the save is in progress and enabled again
 * [delayMillis] after any other state arrives.
 */
fun View.bindState(state: SaveState?, delayMillis: Long) {
    if (state is SaveState.InProgress) {
        isEnabled = false
    } else {
        postDelayed({ isEnabled = true }, delayMillis)
    }
}
