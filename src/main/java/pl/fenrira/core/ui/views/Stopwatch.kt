/*
 * Shows a running time in a text view, counting up or down on the ticks of an IntervalTimer. Each
 * tick posts to the view's thread, works out a display time from initTime, the optional fixed time
 * and the elapsed value, writes it as text and informs the optional callback, which may stop the
 * timer. The text comes from a template whose backtick-delimited part holds #h, #m and #s fields.
 * Format, interval, count direction and auto-format can be set from XML attributes, which are read
 * before the timer is created.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import pl.fenrira.core.R.styleable as ReactionStyleIds
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import logging.Logger2
import pl.fenrira.core.extensions.substringBetweenChar
import pl.fenrira.core.utils.IntervalTimer

class Stopwatch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface StopwatchCallback {
        fun onFinish(): Boolean
        fun onTick(time: Long)
    }

    var stopwatchCallback: StopwatchCallback? = null
    /**
     * Holds the latest value the timer passed to its callback.
     */
    var elapsedTime: Long = 0
        private set

    var autoFormat = false
    var format: String = DEFAULT_FORMAT
        set(value) {
            field = value
            // Rewrites the text at once using the last elapsed value.
            setTimeText(elapsedTime)
        }

    /**
     * Only read when the ticker is created, so changing it later does not change the tick period.
     */
    var interval = 999L
    var time: Long? = null
    var initTime = 0L
    var countDown = false

    init {
        applyAttributes(attrs)
    }

    // created after the attributes are applied so that the configured interval is used
    private val ticker = IntervalTimer(
        {
            elapsedTime = it

            tick(it)
        },
        interval.toInt()
    )

    private fun tick(elapsed: Long) {
        post {
            // Example for a count down with time set to initTime plus 60000 and elapsed 15000:
            // 60000 minus 15000 gives 45000, shown as 00:00:45 with the default format.
            val newTime = if (countDown) {
                (time ?: System.currentTimeMillis()) - elapsed - initTime
            } else {
                initTime - (time ?: System.currentTimeMillis()) + elapsed
            }

            setTimeText(newTime)

            stopwatchCallback?.apply {
                // onTick gets the raw elapsed value, not the displayed time.
                onTick(elapsed)
                // A count up finishes only below zero, a count down also at exactly zero; if
                // onFinish returns false the timer keeps ticking and this check repeats on every
                // later tick.
                if (newTime < 0L || (countDown && newTime == 0L)) {
                    if (onFinish()) {
                        ticker.stop()
                    }
                }
            }
        }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            with(
                context.obtainStyledAttributes(
                    it,
                    ReactionStyleIds.Stopwatch
                )
            ) {
                if (hasValue(ReactionStyleIds.Stopwatch_format)) {
                    format = getString(ReactionStyleIds.Stopwatch_format) ?: DEFAULT_FORMAT
                }
                interval =
                    getInt(ReactionStyleIds.Stopwatch_interval, interval.toInt()).toLong()
                countDown =
                    getBoolean(ReactionStyleIds.Stopwatch_countDown, countDown)
                autoFormat =
                    getBoolean(ReactionStyleIds.Stopwatch_autoFormat, autoFormat)
                recycle()
            }
            // Runs after every attribute is read, so the first text reflects both the format and
            // autoFormat.
            setTimeText(initTime)
        }
    }

    val isRunning: Boolean
        get() = ticker.isRunning()

    fun start() {
        // Both start and resume reset initTime to now, so every later tick is measured from this
        // call.
        initTime = System.currentTimeMillis()
        ticker.start()
    }

    fun resume() {
        initTime = System.currentTimeMillis()
        ticker.startNow()
    }

    fun stop() {
        ticker.stop()
    }

    override fun getText(): CharSequence = format

    // TODO do zastanowienia czy potrzebny
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The timer stops when the view leaves the window and is not restarted when it is attached
        // again.
        ticker.stop()
    }

    fun setTimeText(time: Long) {
        val correctedFormat = if (autoFormat) {
            // With autoFormat, times of one hour or more use hours, minutes and seconds and
            // shorter times use minutes and seconds only, so 59 minutes 59 seconds shows as 59:59.
            if (time >= TimeUnit.HOURS.toMillis(1)) {
                DEFAULT_FORMAT
            } else {
                "`#m:#s`"
            }
        } else format

        // The absolute value is formatted, so a negative time shows as its positive magnitude.
        setText(applyFormat(correctedFormat, abs(time)))
    }

    companion object {

        private const val DEFAULT_FORMAT = "`#h:#m:#s`"

        /**
         * #h = hours
         * #m = minutes
         * #s = seconds
         *
         * Format start and end pattern '`'
         */
        private fun applyFormat(
            format: String,
            timeMillis: Long
        ): String {
            return kotlin.runCatching {
                // Only the part between the backticks is filled in; text outside it stays as
                // written, and all backticks are removed afterwards.
                val start = format.substringBetweenChar('`')
                var result = fillTimeFields(timeMillis, start)

                format.replace(
                    start,
                    result,
                    false
                )
                    .filter {
                        it != '`'
                    }
            }.onFailure {
                Logger2.logError(it)
            }.getOrElse {
                // On any failure the error is logged and the raw template, backticks included, is
                // shown.
                format
            }
        }

        private fun fillTimeFields(
            timeMillis: Long,
            format: String
        ): String {

            val totalSeconds = timeMillis / 1000
            val seconds = totalSeconds % 60
            val minutes = timeMillis / (1000 * 60) % 60
            // Hours wrap at 24, so 25 hours shows as 01.
            val hours = timeMillis / (1000 * 60 * 60) % 24

            return format.trim()
                .replaceField("h", hours)
                .replaceField("m", minutes)
                .replaceField("s", seconds)
                .filter {
                    // Each field letter is replaced first, and only then are the # markers
                    // removed, since they decide the padding.
                    it != '#'
                }
        }

        private fun String.replaceField(
            what: String,
            with: Long
        ): String {
            val index = indexOf(what)

            return if (index > -1) {
                // A value below 10 gets a leading zero only when its letter directly follows #, so
                // #s with 5 gives 05. The check uses the first occurrence of the letter, but
                // replace changes every occurrence.
                val shouldBePadded = with < 10 && index > 0 && this[index - 1] == '#'
                val fieldText = if (shouldBePadded) "0$with" else "$with"
                replace(what, fieldText, false)
            } else {
                this
            }
        }
    }
}
