/*
 * Observable data-binding state for a description field. Setting the description always notifies
 * both the text and its length, while the save state notifies only when it changes. Equality,
 * hashing and the text form cover all six constructor values.
 */
package ui.state

import androidx.databinding.BaseObservable
import app.resources.BR
import pl.fenrira.core.models.Editable
import pl.fenrira.core.models.SaveState

class DescriptionUiState(
    private val editable: Boolean = true,
    private var editing: Boolean = false,
    description: String = "",
    state: SaveState = SaveState.Unknown,
    private val saveDescription: (String) -> Unit = {},
    private val maxLength: Int = 200
) : BaseObservable(), Editable {

    private val initialDescription = description

    var description: String = description
        set(value) {
            field = value
            // Notifies even when the same text is assigned again, and raises the length property
            // too, so a counter bound to it refreshes with the text.
            notifyPropertyChanged(BR.description)
            notifyPropertyChanged(BR.descriptionLength)
        }

    var state: SaveState = state
        set(value) {
            // Equal states are ignored, so posting the same state twice causes no rebinding.
            if (value != field) {
                field = value
                notifyPropertyChanged(BR.state)
            }
        }

    override val isEditable: Boolean get() = editable

    // Description and state are mutable, so two instances that are equal now can differ after a
    // later assignment, and hashCode changes with them.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DescriptionUiState) return false
        if (editable != other.editable) return false
        if (editing != other.editing) return false
        if (description != other.description) return false
        if (state != other.state) return false
        if (saveDescription != other.saveDescription) return false
        return maxLength == other.maxLength
    }

    override fun hashCode(): Int {
        return ((((editable.hashCode() * 31 + editing.hashCode()) * 31 + description.hashCode()) * 31 +
                state.hashCode()) * 31 + saveDescription.hashCode()) * 31 + maxLength
    }

    override fun toString(): String {
        return "DescriptionUiState(isEditable=" + editable + ", editing=" + editing + ", description=" + description +
                ", state=" + state + ", saveDescription=" + saveDescription + ", maxLength=" + maxLength + ")"
    }
}
