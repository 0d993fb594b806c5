/*
 * Small working replacement for the old Cardboard SDK's HeadTracker, which no package registry
 * serves. It keeps only what the player calls: the head orientation as a 4x4 matrix taken from the
 * device's rotation vector sensor.
 */
package com.google.vrtoolkit.cardboard.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

/**
 * Follows Sensor.TYPE_ROTATION_VECTOR between startTracking() and stopTracking(); the sensor
 * thread writes the latest rotation matrix and the GL thread reads it, both under the tracker's
 * lock.
 */
public class HeadTracker implements SensorEventListener {

	private final SensorManager sensorManager;

	private final float[] headView = new float[16];

	public HeadTracker(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Matrix.setIdentityM(headView, 0);
	}

	public void startTracking() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stopTracking() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * Copies the 16 values of the last rotation matrix, as SensorManager.getRotationMatrixFromVector
	 * lays them out, into headView from offset; the identity until the first reading.
	 */
	public synchronized void getLastHeadView(float[] headView, int offset) {
		System.arraycopy(this.headView, 0, headView, offset, 16);
	}

	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		SensorManager.getRotationMatrixFromVector(headView, event.values);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
