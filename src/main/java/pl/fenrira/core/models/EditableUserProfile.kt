package pl.fenrira.core.models

/** Wraps the [UserProfile] data model as an [Editable].
 *
 *  [isEditable] tells whether the profile may be edited.
 */
data class EditableUserProfile(val base: UserProfile, override val isEditable: Boolean): Editable
