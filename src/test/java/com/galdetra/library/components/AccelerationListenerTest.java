/*
 * Checks that AccelerationListener calls onCriticalAccelerationChange only after a run of high
 * linear-acceleration readings, and that it ignores readings once disabled. Readings go through
 * the Robolectric shadow of the listener's own sensorManager. That manager must know the sensor
 * before enable() can register for it.
 */
package com.galdetra.library.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelerationListenerTest {

	private int fired;
	/**
	 * Counts each callback in fired.
	 */
	private final AccelerationListener listener = new AccelerationListener() {
		@Override
		protected void onCriticalAccelerationChange() {
			fired++;
		}
	};
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);

	/** Magnitudes 1.04, exactly 1.0 and 0.87. */
	private static final float[] HIGH = { 0.6f, 0.6f, 0.6f }, EDGE = { 0.6f, 0.8f, 0 }, LOW = { 0.5f, 0.5f, 0.5f };

	private SensorEvent event(float[] values) {
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build();
	}

	private void send(float[]... events) {
		for (float[] values : events) {
			shadowOf(listener.sensorManager).sendSensorEventToListeners(event(values));
		}
	}

	@Test
	public void firesOnlyWhileTheLastThreeReadingsAreHigh() {
		shadowOf(listener.sensorManager).addSensor(sensor);
		assertTrue(listener.enable());
		// Three readings, the middle one exactly at 1.0, give no callback; one more HIGH gives the
		// first.
		send(HIGH, EDGE, HIGH);
		assertEquals(0, fired);
		send(HIGH);
		assertEquals(1, fired);
		// LOW breaks the run, so these three readings give nothing and the next HIGH gives the
		// second callback.
		send(LOW, HIGH, EDGE);
		assertEquals(1, fired);
		send(HIGH);
		assertEquals(2, fired);
		listener.disable();
		// Called directly, bypassing the manager, so the count shows that the listener itself
		// ignores readings after disable().
		listener.onSensorChanged(event(HIGH));
		assertEquals(2, fired);
	}
}
