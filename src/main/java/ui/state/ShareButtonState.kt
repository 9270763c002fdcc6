/*
 * Observable share button state whose save state is computed from its loading flag.
 */
package ui.state

import androidx.databinding.BaseObservable
import app.resources.BR
import pl.fenrira.core.models.SaveState

class ShareButtonState(
    isLoading: Boolean,
    onShare: () -> Unit
) : BaseObservable() {

    var isLoading: Boolean = isLoading
        set(value) {
            // The state property is also notified because it has no backing field and is derived
            // from this flag.
            if (value != field) {
                field = value
                notifyPropertyChanged(BR.loading)
                notifyPropertyChanged(BR.state)
            }
        }
    var onShare: () -> Unit = onShare
    val state: SaveState
        get() = if (isLoading) SaveState.InProgress else SaveState.Success

}
