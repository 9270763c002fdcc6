package pl.fenrira.core.ui

import android.view.SurfaceView
import connection.StreamListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.StartRunner
import org.robolectric.RuntimeEnvironment
import pl.fenrira.core.ui.interfaces.CameraController.CameraFacing
import pl.fenrira.core.ui.interfaces.CameraController.RecordingListener
import pl.fenrira.core.ui.interfaces.CameraController.VideoQuality
import standin.ingest.IngestStandIn

@RunWith(StartRunner::class)
class BroadcastIngestTest {
    /**
     * Released once by onConnected; the test waits up to 15 s on it after startRecording.
     */
    private val connected = CountDownLatch(1)
    /**
     * Typed Any so that reason strings and throwables land in one list, which must end empty.
     */
    private val errors = ArrayList<Any>()
    /**
     * Only the connect and error callbacks are recorded; the rest are no-ops.
     */
    private val connection = object : StreamListener {
        override fun onRtmpUrl(rtmpUrl: String) {}
        override fun onConnected() = connected.countDown()
        override fun onStreamError(reason: String) { errors.add(reason) }
        override fun onDisconnected() {}
        override fun onPause() {}
        override fun onResume() {}
        override fun setDelay(delay: Long) {}
    }
    private val recording = object : RecordingListener {
        override fun onProgress(cameraFacing: CameraFacing, duration: Int, maxDuration: Int, volume: Float) {}
        override fun onError(t: Throwable) { errors.add(t) }
        override fun onFileReady(path: String) {}
    }

    /**
     * Polls every 20 ms for up to 15 s on the test thread, then asserts once more, so a timeout
     * fails the test instead of passing silently.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(done())
    }

    @Test
    fun broadcastIsPublishedToTheIngest() {
        val host = IngestStandIn.start()
        val streamer = CameraStreamer(SurfaceView(RuntimeEnvironment.getApplication()), connection)
        // The lambda picks SD quality for the preview and stream.
        streamer.open(CameraFacing.Back, recording) { VideoQuality.PresetQuality.SD }
        assertTrue(streamer.isPreviewing)
        streamer.startRecording("$host/adam_live", recording)
        assertTrue(connected.await(15, TimeUnit.SECONDS))
        await { (IngestStandIn.stream("adam_live")?.video ?: 0) > 5 }
        streamer.close()
        // Taken after close, and the same object is then polled until its live flag drops.
        val stream = IngestStandIn.stream("adam_live")!!
        await { !stream.live }
        assertEquals("live", stream.app)
        assertTrue(stream.audio > 5 && stream.bytes > 10_000)
        assertEquals(listOf<Any>(), errors)
    }
}
