/*
 * Drives the audio-message recording UI in TalkFragment: progress ticks feed the bar chart, the
 * time label and the progress bar, while completion or an error hides the capture panel, and
 * completion hands the file path to the view model for sending.
 */
package pl.fenrira.core.ui.fragments

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.resources.ResourceIds
import pl.fenrira.core.extensions.showErrorToast
import pl.fenrira.core.ui.views.BarChartDrawable
import pl.fenrira.core.utils.interfaces.Downloader
import java.io.File
import kotlin.math.roundToInt
import kotlin.time.Duration

class AudioRecordCallback(
    private val max: Int,
    private val waveViewDrawable: BarChartDrawable,
    private val timeView: TextView?,
    private val duration: Duration,
    private val progressView: ProgressBar?,
    private val talkFragment: TalkFragment
) : Downloader.DownloadListener2 {

    /**
     * Pre-filled with max zeros so takeLast(max) yields max bars from the first tick, with each
     * new value pushing the oldest one out.
     */
    private val amplitudes: MutableList<Int> = ArrayList<Int>(max)
        .apply {
            repeat(max) {
                add(0)
            }
        }

    /**
     * Only an IllegalStateException produces a toast; any other error is just logged after the
     * panel is hidden.
     */
    override fun onError(throwable: Throwable) {
        logging.Logger2.log("Closed", throwable)
        talkFragment.view
            ?.findViewById<View>(ResourceIds.audio_capture)
            ?.visibility = View.GONE

        (throwable as? IllegalStateException)
            ?.run {
                talkFragment.showErrorToast(throwable)
            }
    }

    override fun onComplete(file: File) {
        talkFragment.view
            ?.findViewById<View>(ResourceIds.audio_capture)
            ?.visibility = View.GONE

        talkFragment.getViewModelOf()
            .sendAudioMessage(file.absolutePath)
    }

    override fun onProgress(position: Long, amplitude: Int) {
        amplitudes += (amplitude * 1.25f).roundToInt()
        waveViewDrawable.setValues(amplitudes.takeLast(max))
        timeView?.text = "0:${((position / 1000).toString().padStart(2, '0'))}"

        // Percent of the full duration, e.g. 7500 ms of a 30 s recording gives 25.
        val progress = ((position * 100.0F) / duration.inWholeMilliseconds).roundToInt()
        progressView?.progress = progress
    }
}
