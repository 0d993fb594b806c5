/*
 * Detects sustained motion from the linear-acceleration sensor and reports it to a subclass. Each
 * reading is reduced to its magnitude and kept in a sliding window of the last three readings.
 * When every value in the window reaches the threshold, onCriticalAccelerationChange runs, and it
 * runs again on each later reading while the motion lasts. Readings are ignored until enable
 * succeeds.
 */
package com.galdetra.library.components;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galdetra.library.VideoAppApplication;

import java.util.LinkedList;
import java.util.Queue;

public abstract class AccelerationListener implements SensorEventListener {

	private static final String TAG = AccelerationListener.class.getSimpleName();
	private static final float CRITICAL_ACCELERATION_DIFFERENCE = 1.0f;
	private static final int CRITICAL_POINTS_COUNT = 3;

	Queue<Float> accelerationValues = new LinkedList<Float>();
	SensorManager sensorManager;

	private boolean enabled;

	public AccelerationListener() {
		sensorManager = (SensorManager) VideoAppApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean enable() {
		// The flag takes registerListener's result, so on a device without this sensor the
		// listener stays disabled.
		enabled = sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
				SensorManager.SENSOR_DELAY_NORMAL);
		return enabled;
	}

	public void disable() {
		if (enabled) {
			sensorManager.unregisterListener(this);
			this.enabled = false;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!enabled)
			return;
		switch (event.sensor.getType()) {
		case Sensor.TYPE_LINEAR_ACCELERATION:
			// The magnitude of the acceleration vector. For (0.6, 0.8, 0) it is 1.0, which counts
			// as critical because only values below the threshold reject the window.
			float totalAccelerationValue = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1]
					* event.values[1] + event.values[2] * event.values[2]);
			accelerationValues.add(totalAccelerationValue);
			// The window is checked only after a fourth reading arrives and the oldest one is
			// dropped, so at least four readings are needed before any callback.
			if (accelerationValues.size() > CRITICAL_POINTS_COUNT) {
				accelerationValues.poll();
				// fire only when all of the last readings exceed the threshold
				boolean isCriticalChange = true;
				for (Float accValue : accelerationValues) {
					if (accValue < CRITICAL_ACCELERATION_DIFFERENCE) {
						isCriticalChange = false;
						break;
					}
				}
				if (isCriticalChange) {
					onCriticalAccelerationChange();
				}
			}
			break;
		}
	}

	protected abstract void onCriticalAccelerationChange();

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
