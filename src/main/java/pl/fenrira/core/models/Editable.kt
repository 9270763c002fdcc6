package pl.fenrira.core.models

/**
 * Marks models the user may edit.
 */
interface Editable {
    val isEditable: Boolean
}
