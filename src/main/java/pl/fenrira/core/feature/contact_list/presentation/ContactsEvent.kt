package pl.fenrira.core.feature.contact_list.presentation

/** What the contact list's toolbar asks for: drop the selection, or remove the selected contacts. */
sealed class ContactsEvent {
    object ClearSelection : ContactsEvent()
    object RemoveSelected : ContactsEvent()
}
