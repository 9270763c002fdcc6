package pl.fenrira.core.models

/** Represents a note that can be edited. */
open class EditableNote(
    title: String? = null,
    description: CharSequence,
    private val editable: Boolean
) : Note(title, description), Editable {
    override val isEditable get() = editable
}
