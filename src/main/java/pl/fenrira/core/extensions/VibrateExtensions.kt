/*
 * Runs a one-shot vibration of the given length, doing nothing when no Vibrator service is
 * available.
 */
package pl.fenrira.core.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

@SuppressLint("MissingPermission")
fun Context.vibrate(millis: Long) {
    try {
        val vibrator: Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // API 26 and later take a VibrationEffect at the default amplitude; older versions use the
        // duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(millis)
        }
    } catch (ex: Exception) {
        // Vibration is optional, failures are ignored
    }
}
