/*
 * Shows callbacks up to maxCurrent at a time and keeps the rest on a bounded stack. enqueue either
 * refreshes an existing record's duration, or creates a Record that is shown at once when a slot
 * is free and queued otherwise. Timeouts are main-looper messages keyed by the record. When one
 * fires, or dismiss is called, finishRecord notifies the callback and removeCurrent promotes the
 * next queued record. Queue and current-set changes run under the single Lock monitor, which is
 * reentrant, so the nested locked calls do not block.
 */
package pl.fenrira.core.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.SoftReference
import java.util.Stack

class QueueManager(
        private val capacity: Int = 3,
        private val maxCurrent: Int = 1,
        private val tag: String = QueueManager::class.java.simpleName,
        private var debugEnabled: Boolean = true) {

    /**
     * maxCurrent only sizes this set initially; the limit itself is enforced in enqueue.
     */
    private val currentRecords = HashSet<Record>(maxCurrent)
    /**
     * Used LIFO: pop takes the most recently queued record, so later enqueues are shown before
     * earlier ones.
     */
    private val queuedRecords = Stack<Record>()
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { message ->
        handleMessage(message)
    })

    companion object {
        const val MSG_TIMEOUT = 0
    }

    init {
        log("QM Created")
    }

    /**
     * onDismissed receives the event passed to dismiss, or 0 when the timeout fires.
     */
    interface Callback2 {
        fun show()
        fun onDismissed(event: Int)
    }


    /**
     * The callback is notified before removal, so during onDismissed it still counts as current. A
     * record whose callback was collected is removed without notice.
     */
    private fun finishRecord(record: Record, event: Int) {
        handler.removeCallbacksAndMessages(record)
        val callback = record.callback
        callback?.onDismissed(event)
        removeFromQueue(record)
        if (currentRecords.contains(record)) {
            removeCurrent(record)
        }
    }

    private fun enqueueRecord(record: Record) {
        synchronized(Lock) {
            if (queuedRecords.size < capacity) {
                queuedRecords.add(record)
                log("Record added to queue")
            } else {
                // With a full queue the top entry is overwritten, e.g. capacity 3 with [A, B, C]
                // becomes [A, B, D]. C is dropped without onDismissed, and D is popped next.
                queuedRecords.set(queuedRecords.size - 1, record)
                log("Record replaced in queue")
            }

        }
    }

    /**
     * A record whose callback was collected is discarded and the next queued one is tried,
     * repeating until a live record is shown or the queue is empty.
     */
    private fun showRecord(record: Record) {
        val callback = record.callback
        if (callback != null) {
            addCurrent(record)
            scheduleTimeout(record)
            callback.show()
        } else {
            transferQueuedToCurrent()
        }
    }

    private fun addCurrent(record: Record) {
        synchronized(Lock) {
            currentRecords.add(record)
            log("Added record to current, record size: ${currentRecords.size}")
        }
    }

    private fun transferQueuedToCurrent() {
        synchronized(Lock) {
            if (queuedRecords.isNotEmpty()) {
                log("Transfer queued record to current")
                val record = queuedRecords.pop()
                showRecord(record)
            }
        }
    }

    private fun findCurrent(callback: Callback2): Record? {
        synchronized(Lock) {
            return currentRecords.firstOrNull { it.matchesCallback(callback) }
        }
    }

    private fun dismissTimedOut(record: Record) {
        synchronized(Lock) {
            // cancel removes a record without clearing its timeout message; this check turns such
            // a late timeout into a no-op.
            if (currentRecords.contains(record)) {
                finishRecord(record, 0)
            }
        }
    }

    private fun handleMessage(message: Message):
            Boolean {
        when (message.what) {
            MSG_TIMEOUT -> {
                val record = message.obj as Record
                dismissTimedOut(record)
                return true
            }
        }
        return false
    }

    private fun log(message: String) {
        if (debugEnabled) {
            timber.log.Timber.tag(tag).d(message)
        }
    }

    private fun purgeClearedQueued(): Boolean {
        return synchronized(Lock) {
            queuedRecords.removeAll { it.callback == null }
        }
    }


    private fun removeCurrent(record: Record) {
        synchronized(Lock) {
            currentRecords.remove(record)
            log("Remove record from current, record size: ${currentRecords.size}")
            transferQueuedToCurrent()
        }
    }

    private fun removeFromQueue(record: Record) {
        synchronized(Lock) {
            queuedRecords.remove(record)
            log("Record removed from queue, queue size: ${queuedRecords.size}")
        }
    }

    /**
     * Older timeout messages for this record are cleared first, so at most one is pending; the
     * duration is a delay in milliseconds.
     */
    private fun scheduleTimeout(record: Record) {
        synchronized(Lock) {
            handler.removeCallbacksAndMessages(record)
            // A duration of -2 keeps the record shown without a timeout
            if (record.duration != -2) {
                handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, record), record.duration.toLong())
            }
        }
    }

    private fun updateCurrent(callback: Callback2, duration: Int): Boolean {
        val record = findCurrent(callback)

        if (record != null) {
            record.duration = duration
            scheduleTimeout(record)
            return true
        }

        return false
    }

    /**
     * Runs under enqueue's lock. Only the duration changes: the record keeps its place and gets no
     * timeout until shown.
     */
    private fun updateQueued(callback: Callback2, duration: Int): Boolean {
        val record = queuedRecords.firstOrNull { it.matchesCallback(callback) }
        if (record != null) {
            record.duration = duration
            return true
        }
        return false
    }

    // ------------------------------------------------------
    // Interface
    // ------------------------------------------------------

    fun isCurrent(callback: Callback2): Boolean {
        return synchronized(Lock) {
            currentRecords.any { it.matchesCallback(callback) }
        }
    }

    fun isPresent(callback: Callback2): Boolean {
        return synchronized(Lock) {
            when {
                isCurrent(callback) -> true
                else -> {
                    queuedRecords.any { it.matchesCallback(callback) }
                }
            }
        }
    }

    /**
     * Removes the callback's current record without notifying it,
     * then drops queued records whose callback is gone
     */
    fun cancel(callback: Callback2) {
        synchronized(Lock) {
            if (isCurrent(callback)) {
                removeCurrent(findCurrent(callback)!!)
            }
            purgeClearedQueued()
        }
    }

    /**
     * Restarts the timeout of the callback's current record
     */
    fun pause(callback: Callback2) {
        synchronized(Lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(findCurrent(callback)!!)
            }
            purgeClearedQueued()
        }
    }

    fun dismiss(callback: Callback2, event: Int) {
        synchronized(Lock) {
            if (isCurrent(callback)) {
                finishRecord(findCurrent(callback)!!, event)
            } else {
                // Iterates over a copy because finishRecord removes entries from queuedRecords.
                queuedRecords.toList().forEach {
                    if (it.matchesCallback(callback)) {
                        finishRecord(it, event)
                    }
                }
            }
        }

    }


    /**
     * A callback already shown or queued gets no second record; only its duration is replaced.
     */
    fun enqueue(callback: Callback2, duration: Int) {
        synchronized(Lock) {
            if (updateCurrent(callback, duration)) {
                return
            }
            if (queuedRecords.isNotEmpty() && updateQueued(callback, duration)) {
                return
            }
            val newRecord = Record(callback, duration)

                // With all slots taken, the new record is queued first, so it can be promoted at
                // once if a slot is held by a collected callback.
                if (currentRecords.size >= maxCurrent) {
                    enqueueRecord(newRecord)
                    val clearedCurrent = currentRecords.firstOrNull { it.callback == null }
                    // Frees the slot of a collected callback and fills it from the queue top,
                    // which is the record just queued.
                    if ((currentRecords.isEmpty() || clearedCurrent != null) && queuedRecords.size > 0) {
                        if (currentRecords.isNotEmpty()) {
                            clearedCurrent?.let { currentRecords.remove(clearedCurrent) }
                        }
                        transferQueuedToCurrent()
                    }
                } else {
                    showRecord(newRecord)
                }
            }
    }

    private object Lock

    /**
     * Compared by identity, so set and stack removal find only this exact object.
     */
    private class Record(callback: Callback2, var duration: Int) {

        /**
         * A soft reference lets the callback be collected; callback then returns null, and purge,
         * promotion and enqueue treat the record as abandoned.
         */
        private val callbackRef = SoftReference(callback)

        val callback: Callback2?
            get() = callbackRef.get()

        fun matchesCallback(callback: Callback2): Boolean {
            return callbackRef.get() == callback
        }
    }
}
