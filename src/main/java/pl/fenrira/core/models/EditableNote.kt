package pl.fenrira.core.models

/** Represents a note that can be edited. */
open class EditableNote(
    title: String? = null,
    description: CharSequence,
    override val isEditable: Boolean
) : Note(title, description), Editable
