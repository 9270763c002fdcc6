package app.paging2

import contactlist.model.Contact

object PageCollector {
// Reads the page, applies the update, then saves it until the repository returns the same value.
suspend fun collectPages(
    source: ContactRepository,
    index: Int,
    check: suspend (Contact) -> Contact
): Contact? {

    val original = source.findLocalContact(index) ?: return null
    val updated = check(original)
    var latest = source.findLocalContact(index)

    // Equality here is the data class or object equals of Contact, so the loop ends once a
    // fresh read matches the updated value.
    while (updated != latest) {
        source.updateContact(updated)

        // A page that disappears mid-retry ends the loop and returns the value read before the
        // update.
        latest = source.findLocalContact(index) ?: return original
    }
    return original
}

suspend fun collectItems(
    source: ContactRepository,
    index: Int,
    todo: suspend (Contact) -> Contact
): Contact? {

    val original = source.findLocalContact(index) ?: return null
    val updates = todo(original)
    var latest = source.findLocalContact(index)

    while (updates != latest) {
        source.updateContact(updates)
        // Unlike collectPages, a vanished page yields null and the updated value is returned only
        // on success.
        latest = source.findLocalContact(index) ?: return null
    }

    return updates
}
}
