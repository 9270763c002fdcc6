/*
 * Records microphone audio into a file from the given FileFactory, driven through the Downloader
 * start/stop/isRunning contract. The first start asks for permissions in a lifecycle coroutine
 * and, once they are granted, calls start again. A MediaRecorder is set up with the first audio
 * source it accepts, and then an IO coroutine polls it about every 33 ms. Each poll posts the
 * elapsed time and peak amplitude to the main thread through ExecutorCallback. The volatile
 * recording and stopRequested flags are shared between stop(), which may run on any thread, and
 * that loop, which ends the recording and reports the outcome.
 */
package pl.fenrira.core.utils

import android.Manifest
import android.media.MediaRecorder
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.openAppSettings
import pl.fenrira.core.utils.interfaces.Downloader
import pl.fenrira.core.utils.interfaces.Downloader.DownloadListener
import pl.fenrira.core.utils.interfaces.FileFactory

class AudioRecorder(private val activity: FragmentActivity) : Downloader {

    /**
     * Only the permission coroutine sets this. Once it is true, later starts go straight to
     * recorder setup.
     */
    private var permissionGranted: Boolean = false
    /**
     * Written by start, stop and the IO loop, so it is volatile to let the loop see a stop() call
     * on its next pass.
     */
    @Volatile
    private var recording: Boolean = false
    /**
     * Tells a cancelled recording apart from one that ended on its own when the finally block
     * picks a callback.
     */
    @Volatile
    private var stopRequested: Boolean = false

    override fun isRunning(): Boolean {
        return this.recording
    }

    override fun start(fileFactory: FileFactory, limit: Long, callback: DownloadListener) {
        // A second start while recording returns silently, and its callback never hears back.
        if (isRunning()) return

        kc.a_2.y(limit)

        // Returns at once and finishes in the coroutine. A Granted result re-enters start with the
        // flag set. Denied opens app settings and, like any other result, ends in
        // onError(SecurityException).
        if (!permissionGranted) {
            activity.lifecycleScope.launch {
                permissionGranted = false

                when (PermissionResult.fromCode(PermissionRequests.check(permissions))) {
                    is PermissionResult.Granted -> {
                        permissionGranted = true
                        start(fileFactory, limit, callback)
                        return@launch
                    }
                    is PermissionResult.Denied -> {
                        openAppSettings(activity)
                    }
                    else -> {}
                }

                callback.onError(SecurityException())
            }

            return
        }

        // The recorder is created on first use, which is the configureSource call. From API 31 it
        // uses the context constructor.
        val recorder by lazy {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(activity)
            } else {
                MediaRecorder()
            })
        }

        // Only the polling coroutine's callbacks go through the main executor. Setup failures
        // below call the raw callback on the caller's thread.
        val postBack = wrapOnMainThread(callback)
        val file = fileFactory.create("mp3")

        if (!configureSource(recorder, callback)) {
            recorder.release()
            return
        }

        // MediaRecorder needs the source set before the output format, and the format before the
        // encoder and file. The bit rate works out to 16 × 44100 = 705600 bit/s.
        recorder.setAudioSamplingRate(44100)
        recorder.setAudioEncodingBitRate(16 * 44100)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(file.absolutePath)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

        // If prepare or start throws, the recorder is released and recording stays false, so start
        // can be tried again.
        try {
            recorder.prepare()
            recorder.start()
        } catch (error: Exception) {
            recorder.release()
            callback.onError(error)
            return
        }

        recording = true
        // Cleared so that an earlier stop(true) cannot mark this new recording as cancelled.
        stopRequested = false

        activity.lifecycleScope.launch(Dispatchers.IO) {
            var duration = 0L
            val start = System.currentTimeMillis()

            // The loop ends on coroutine cancellation, on stop(), or once the duration reaches the
            // bound computed from limit.
            while (isActive && isRunning() && duration < kc.a_2.r(limit)) {
                // The time is sampled before the delay, so each report trails real time by one
                // tick. The first report, sent after about 33 ms, carries 0.
                val time = System.currentTimeMillis()
                delay(33)

                duration = time - start
                postBack.onProgress(duration, recorder.maxAmplitude)
            }

            this@AudioRecorder.recording = false

            var stopFailure: Exception? = null
            try {
                recorder.stop()
            } catch (error: Exception) {
                // A failing stop still ends the recording; the outcome is reported in finally
                stopFailure = error
            } finally {
                recorder.release()
                // A requested cancel wins over a stop failure, which wins over completion with the
                // file.
                if (stopRequested) {
                    postBack.onError(CancellationException())
                } else if (stopFailure != null) {
                    postBack.onError(stopFailure)
                } else {
                    postBack.onComplete(file)
                }
            }
        }
    }

    /**
     * This does not touch the recorder. The loop notices within one tick. true reports
     * CancellationException, while false completes normally with the file.
     */
    override fun stop(requestStop: Boolean) {
        this.stopRequested = requestStop
        this.recording = false
    }

    /**
     * Tries voice communication, then mic, then default, and keeps the first source setAudioSource
     * accepts. Every rejection is reported. If all three fail, onError gets the last failure as
     * its cause.
     */
    private fun configureSource(recorder: MediaRecorder, callback: DownloadListener): Boolean {
        var lastError: RecorderSetupException? = null
        var source: Int
        val iterator = listOf(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                MediaRecorder.AudioSource.MIC,
                MediaRecorder.AudioSource.DEFAULT
        ).iterator()

        while (iterator.hasNext()) {
            source = iterator.next()
            try {
                recorder.setAudioSource(source)
                timber.log.Timber.d("AudioSource: $source [default=0;mic=1;voice_communication=7]")
                return true
            } catch (error: Throwable) {
                lastError = RecorderSetupException.create(source, error)
                ErrorReporter.report(lastError)
            }
        }

        callback.onError(IllegalStateException("Microphone is not available right now.", lastError))
        return false
    }

    private class RecorderSetupException(message: String, cause: Throwable) : Exception(message, cause) {

        companion object {
            fun create(source: Int, cause: Throwable): RecorderSetupException {
                return RecorderSetupException("""
                       "Error while trying setup MediaRecorder. AudioSource=$source
                    """.trimIndent(), cause)
            }
        }
    }

    /**
     * Built during construction. RECORD_AUDIO is always requested, and WRITE_EXTERNAL_STORAGE only
     * below API 33.
     */
    private val permissions: PermissionHelper =
        PermissionRequester(activity).requestPermissions(
                buildList {
                    add(Manifest.permission.RECORD_AUDIO)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                        add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
        )

    private fun wrapOnMainThread(delegate: DownloadListener): DownloadListener {
        return ExecutorCallback(ContextCompat.getMainExecutor(activity), delegate)
    }

    /**
     * Each callback becomes its own task on the executor. With the main executor's FIFO queue,
     * progress, error and completion arrive in the order they were posted.
     */
    private class ExecutorCallback(
            private val executor: Executor,
            private val delegate: DownloadListener
    ) : DownloadListener {

        override fun onError(error: Throwable) {
            executor.execute { delegate.onError(error) }
        }

        override fun onProgress(progress: Long, maxAmplitude: Int) {
            executor.execute { delegate.onProgress(progress, maxAmplitude) }
        }

        override fun onComplete(file: File) {
            executor.execute { delegate.onComplete(file) }
        }
    }
}
