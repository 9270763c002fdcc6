/*
 * Runs its block when a cancel is signalled through CancelController.CancelListener. Equality is
 * derived from a hash of owner alone, so two listeners with the same owner count as equal whatever
 * their blocks do.
 */
package pl.fenrira.core.utils

class CancelRequestedListener(
    private val owner: Any?,
    private val builderBlock: () -> Unit)
    : CancelController.CancelListener {

    override fun onCanceled() {
        builderBlock.invoke()
    }

    override fun toString(): String {
        return "OnCancelRequestedListener[$owner]"
    }

    override fun equals(other: Any?): Boolean {
        return other is CancelRequestedListener &&
                other.hashCode() == this.hashCode()
    }

    override fun hashCode(): Int {
        return org.apache.commons.lang3.builder.HashCodeBuilder()
            .append("CancelRequestedListenerBuilder")
            .append(owner)
            .toHashCode()
    }

}
