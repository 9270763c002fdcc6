package pl.fenrira.core.utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner

/** A flow with a timeout gives the timeout's value downstream when its upstream stays silent past the timeout. */
@RunWith(StartRunner::class)
class TimeoutFlowTest {
    @Test
    fun aSilentUpstreamGivesTheTimeoutValueDownstream() = runBlocking {
        val silent = flow<Any?> { delay(10_000); emit("late") }
        assertEquals("timeout", TimeoutFlow(50L, false, silent) { "timeout" }.transform { emit(it) }.first())
    }
}
