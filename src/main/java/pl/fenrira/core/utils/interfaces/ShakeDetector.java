/*
 * Detects shakes from accelerometer samples and notifies a listener. start clears the counters and
 * registers for game-rate updates. Each sample is converted to g and then ignored during the
 * cooldown after a shake or when it is below 1.23 g. Samples at or above threshold are counted
 * only while they come within windowMs of each other. The listener fires on the fourth counted
 * sample, and release unregisters and drops the context and listener.
 */
package pl.fenrira.core.utils.interfaces;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

	public interface ShakeListener {
		public void onShake();
	}

	/**
	 * Largest gap in milliseconds allowed since the last sample above 1.23 g; a longer gap
	 * restarts the count.
	 */
	private final long windowMs = 50;
	private final int requiredCount = 3;
	/**
	 * Cooldown after a shake, during which samples are dropped; it defaults to 1000 ms and can be
	 * changed with setMinInterval.
	 */
	private long minIntervalMs = 1000;
	private long lastSampleTime = 0;
	private long lastTriggerTime = 0;
	private Context context;
	private ShakeListener listener;
	private SensorManager sensorManager;
	private Sensor sensor;
	// Acceleration (in g) at or above which a sample counts toward a shake
	private float threshold;
	private int shakeCount = 0;

	public ShakeDetector(Context context, ShakeListener listener) {
		// Default threshold of 3 g, about three times the roughly 1 g read at rest.
		this(context, listener, 3);
	}

	public ShakeDetector(Context context, ShakeListener listener, float threshold) {
		super();
		this.context = context;
		this.listener = listener;
		setThreshold(threshold);
	}

	public void release() {
		unregister();
		sensor = null;
		context = null;
		listener = null;
	}

	public void reset() {
		shakeCount = 0;
		lastSampleTime = 0;
		lastTriggerTime = 0;
	}

	public boolean start() {
		reset();
		return register();
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	public void setMinInterval(long intervalMs) {
		minIntervalMs = intervalMs;
	}

	/**
	 * Returns false only when no SensorManager is available. It needs the context, so it must not
	 * be called after release.
	 */
	public boolean register() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Nulling sensorManager makes any later call a no-op until the detector registers again.
	 */
	public void unregister() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this, sensor);
			sensorManager = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0] / SensorManager.GRAVITY_EARTH;
			float y = event.values[1] / SensorManager.GRAVITY_EARTH;
			float z = event.values[2] / SensorManager.GRAVITY_EARTH;

			long now = System.currentTimeMillis();
			// Drops every sample until minIntervalMs has passed since the last shake;
			// lastTriggerTime stays 0 until the first shake, so the cooldown only applies after
			// one.
			if (lastTriggerTime > 0 && (now - lastTriggerTime) < minIntervalMs) {
				return;
			}

			// Magnitude of the acceleration vector in g: a device at rest reads about 1.0, so the
			// 1.23 floor filters out ordinary handling.
			double accelerationSquareRoot = Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)));
			float acceleration = (float) accelerationSquareRoot;
			if (acceleration < 1.23F) {
				return;
			}

			if (listener != null && acceleration >= threshold) {
				if (now - lastSampleTime > windowMs) {
					shakeCount = 0;
				}

				// The post-increment compares the old count, so samples 1 to 3 only count up and
				// the fourth one, with the count at 3, fires and resets.
				if (shakeCount++ >= requiredCount) {
					shakeCount = 0;
					listener.onShake();
					lastTriggerTime = now;
				}
			}
			// Updated for every sample above 1.23 g, counted or not, so the window is measured
			// from the latest such sample.
			lastSampleTime = now;
		}
	}
}
