package pl.fenrira.core.extensions

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

@RunWith(StartRunner::class)
class LiveDataAwaitTest {
    @Test
    fun theAwaitedValueLeavesNoObserverBehind() {
        val data = MutableLiveData<Int?>(2)
        assertEquals(2, runBlocking { data.awaitFirstMatching { it > 1 } })
        assertFalse(data.hasObservers())
    }
}
