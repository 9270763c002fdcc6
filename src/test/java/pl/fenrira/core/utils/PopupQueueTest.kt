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

    /** A queue of [strategy] holding the declined popup, then the accepted one. */
    private fun queue(strategy: PopupQueue.PopupStrategy) = PopupQueue(strategy).apply { addPopup(declined); addPopup(accepted) }

    @Test
    fun shownPopupsLeaveTheQueueAndDeclinedOnesWaitForTheNextRun() = runBlocking {
        val queue = queue(PopupQueue.PopupStrategy.MoveToNext)

        assertTrue(queue.resolve())
        assertFalse(queue.resolve())
        assertEquals(2, declined.shown)
        assertEquals(1, accepted.shown)
    }

    @Test
    fun breakStopsAtTheFirstDeclinedPopup() = runBlocking {
        val queue = queue(PopupQueue.PopupStrategy.Break)

        assertFalse(queue.resolve())
        assertEquals(0, accepted.shown)
    }
}
