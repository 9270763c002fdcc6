package app.paging2

import contactlist.model.Contact as ActionParams

object PageCollector {
// Reads the page, applies the update, then saves it until the repository returns the same value.
suspend fun collectPages(
    source: ContactRepository,
    index: Int,
    check: suspend (ActionParams) -> ActionParams
): ActionParams? {

    val actionParams1 = source.findLocalContact(index) ?: return null
    val actionParams2 = check(actionParams1)
    var latest = source.findLocalContact(index)

    // Equality here is the data class or object equals of ActionParams, so the loop ends once a
    // fresh read matches the updated value.
    while (actionParams2 != latest) {
        source.updateContact(actionParams2)

        // A page that disappears mid-retry ends the loop and returns the value read before the
        // update.
        latest = source.findLocalContact(index) ?: return actionParams1
    }
    return actionParams1
}

suspend fun collectItems(
    source: ContactRepository,
    index: Int,
    todo: suspend (ActionParams) -> ActionParams
): ActionParams? {

    val actionParams1 = source.findLocalContact(index) ?: return null
    val updates = todo(actionParams1)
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
