package app.paging2

import sg.ActionParams

// Reads the page, applies the update, then saves it until the repository returns the same value.
suspend fun collectPages(
    source: ContactRepository,
    index: Int,
    check: suspend (ActionParams) -> ActionParams
): ActionParams? {

    val actionParams1 = source.getPage(index) ?: return null
    val actionParams2 = check(actionParams1)
    var latest = source.getPage(index)

    // Equality here is the data class or object equals of ActionParams, so the loop ends once a
    // fresh read matches the updated value.
    while (actionParams2 != latest) {
        source.save(actionParams2)

        // A page that disappears mid-retry ends the loop and returns the value read before the
        // update.
        latest = source.getPage(index) ?: return actionParams1
    }
    return actionParams1
}

suspend fun collectItems(
    source: ContactRepository,
    index: Int,
    todo: suspend (ActionParams) -> ActionParams
): ActionParams? {

    val actionParams1 = source.getPage(index) ?: return null
    val updates = todo(actionParams1)
    var latest = source.getPage(index)

    while (updates != latest) {
        source.save(updates)
        // Unlike collectPages, a vanished page yields null and the updated value is returned only
        // on success.
        latest = source.getPage(index) ?: return null
    }

    return updates
}
