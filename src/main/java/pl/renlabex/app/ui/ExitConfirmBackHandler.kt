/*
 * Requires a second back press within three seconds to exit: the first press is consumed with a
 * toast, and the second returns finishOnDoublePress, finishing the activity when it is true.
 */
package pl.renlabex.app.ui

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import pl.renlabex.app.R
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher

internal class ExitConfirmBackHandler(
	private val activity: AppCompatActivity,
	private val finishOnDoublePress: Boolean,
) : BackPressedDispatcher.OnBackPressedCallback {
	private var lastBackPressTime: Long = 0
	/**
	 * Zero means no earlier press; for example, presses at 10,000 and 12,500 ms are 2,500 apart,
	 * so the second one exits.
	 */
	override fun handleBackPress(): Boolean =
		if (lastBackPressTime != 0L && (System.currentTimeMillis() - lastBackPressTime) <= 3 * 1000) {
			finishOnDoublePress.also { if (it) activity.finish() }
		} else {
			lastBackPressTime = System.currentTimeMillis()
			Toast.makeText(activity, R.string.backpressed_exit, Toast.LENGTH_SHORT).show()
			true
		}
}
