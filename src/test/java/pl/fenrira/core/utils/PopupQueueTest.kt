/*
 * Checks that a PopupQueue with the MoveToNext strategy asks each queued Resolver in turn, and
 * that a popup which resolves true is not asked again on a later run.
 */
package pl.fenrira.core.utils

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PopupQueueTest {

    private class CountingPopup(private val result: Boolean) : Resolver {
        var shown = 0
        override suspend fun resolve(): Boolean {
            shown++
            return result
        }
    }

    private val declined = CountingPopup(false)
    private val accepted = CountingPopup(true)

    @Test
    fun shownPopupsLeaveTheQueueAndDeclinedOnesWaitForTheNextRun() = runBlocking {
        val queue = PopupQueue(PopupQueue.PopupStrategy.MoveToNext).apply { addPopup(declined); addPopup(accepted) }

        assertTrue(queue.resolve())
        assertFalse(queue.resolve())
        // Over both runs the declined popup is asked twice and the accepted one once, so the
        // second run, returning false, asks only the declined popup.
        assertEquals(2, declined.shown)
        assertEquals(1, accepted.shown)
    }
}
