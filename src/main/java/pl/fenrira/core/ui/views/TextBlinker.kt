/*
 * All state sits in one main-thread Handler and a self-posting Runnable, which flips its own flag,
 * shows the matching text and reposts itself. The returned Disposable2 stops the reposting.
 */
package pl.fenrira.core.ui.views

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import pl.fenrira.core.utils.interfaces.Disposable2

/** Swaps a label between two texts every period until disposed, then leaves the first text. */
object TextBlinker {
    fun start(view: TextView, periodMs: Long, text: CharSequence, blinkText: CharSequence): Disposable2 {
        val handler = Handler(Looper.getMainLooper())
        val tick = object : Runnable {
            private var blink = false
            override fun run() {
                view.text = if (blink) blinkText else text
                blink = !blink
                handler.postDelayed(this, periodMs)
            }
        }
        // The first run happens at once and shows text, so the label starts on the main text.
        tick.run()
        return object : Disposable2 {
            override fun onDispose() {
                handler.removeCallbacks(tick)
                view.text = text
            }
        }
    }
}
