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

    @Test
    fun shownPopupsLeaveTheQueueAndDeclinedOnesWaitForTheNextRun() = runBlocking {
        val declined = CountingPopup(false)
        val accepted = CountingPopup(true)
        val queue = PopupQueue(PopupQueue.PopupStrategy.MoveToNext)
        queue.addPopup(declined)
        queue.addPopup(accepted)

        assertTrue(queue.resolve())
        assertFalse(queue.resolve())
        assertEquals(2, declined.shown)
        assertEquals(1, accepted.shown)
    }

    @Test
    fun breakStopsAtTheFirstDeclinedPopup() = runBlocking {
        val declined = CountingPopup(false)
        val accepted = CountingPopup(true)
        val queue = PopupQueue(PopupQueue.PopupStrategy.Break)
        queue.addPopup(declined)
        queue.addPopup(accepted)

        assertFalse(queue.resolve())
        assertEquals(0, accepted.shown)
    }
}
