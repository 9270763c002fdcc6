/*
 * Keeps a synchronized list of READ and WRITE access modes so callers can count each kind, and
 * firing the trigger clears every recorded entry.
 */
package pl.fenrira.core.utils

import java.util.Vector
import pl.fenrira.core.utils.interfaces.Trigger

class OperationQueue : Trigger {
    enum class AccessMode { READ, WRITE }

    private val operations = Vector<AccessMode>()
    fun countOf(operation: AccessMode) =
        synchronized(operations) { operations.count { it == operation } }

    fun enqueue(operation: AccessMode) =
        synchronized(operations) { operations.add(operation) }

    override fun fire() { synchronized(operations) { operations.clear() } }
}
