/*
 * Installs block, tagged with an optional owner, as the handle's cancel-requested listener.
 */
package pl.fenrira.core.utils

fun CancelController.CancelHandle.enqueueBlock(owner: Any? = null, block: () -> Unit) {
    setListener(CancelRequestedListener(owner, block))
}
