/*
 * Models four kinds of header, each holding a title and an edit flag; because the class is sealed,
 * a when over them can cover every case without an else branch.
 */
package pl.fenrira.core.models

/**
 * Every subtype passes 0 as the second HeaderData argument, so only title and isEditable tell
 * instances apart.
 */
sealed class EditableHeaderData(override val title: String, override val isEditable: Boolean) :
    HeaderData(title, 0), Editable {
    data class AboutMe(override val title: String, override val isEditable: Boolean) :
        EditableHeaderData(title, isEditable)
    data class LookingFor(override val title: String, override val isEditable: Boolean) :
        EditableHeaderData(title, isEditable)
    data class Location(override val title: String, override val isEditable: Boolean) :
        EditableHeaderData(title, isEditable)
    data class Share(override val title: String, override val isEditable: Boolean) :
        EditableHeaderData(title, isEditable)
}
