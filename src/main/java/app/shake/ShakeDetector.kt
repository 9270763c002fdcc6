/*
 * Turns accelerometer readings into shake callbacks. Each sample's acceleration vector is scaled
 * to units of g and its length compared with 2.3, and onShake is called when it is above that.
 * Samples are ignored until setListener receives a non-null listener.
 */
package app.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    private var listener: ShakeListener? = null

    interface ShakeListener {
        fun onShake()
    }

    fun setListener(listener: ShakeListener?) {
        this.listener = listener
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        // With no listener set, the sample is dropped before any maths is done.
        val shakeListener = listener ?: return
        // Acceleration per axis expressed in multiples of Earth's gravity
        val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
        val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
        val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
        // At rest, a reading of about (0, 0, 9.81) gives roughly 1.0. A reading of (20, 10, 9.81)
        // m/s² gives about sqrt(4.16 + 1.04 + 1) ≈ 2.49.
        val gForce = sqrt(x * x + y * y + z * z)

        // Each sample above the threshold fires separately, so one physical shake can call onShake
        // several times.
        if (gForce > 2.3) {
            shakeListener.onShake()
        }
    }

    companion object
}
