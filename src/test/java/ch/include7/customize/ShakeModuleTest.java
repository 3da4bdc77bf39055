/*
 * Checks that ShakeModule registers one accelerometer listener when the first "shake" listener is
 * added. The module shares that listener among all shake listeners and unregisters it only when
 * the last one is removed. Eight alternating readings of ±30 on every axis, 300 ms apart, must
 * produce exactly one shake event.
 */
package ch.include7.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import ch.coop.supermarkt.AppTestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.appcelerator.kroll.KrollFunction;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class ShakeModuleTest extends AppTestCase {

    @Test
    public void aShakeListenerStartsTheDetectorAndTheLastOneStopsIt() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The Robolectric sensor manager has no sensors until one is added, so the module would
        // have no accelerometer to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);

        List<HashMap> shakes = new ArrayList<>();
        KrollFunction first = (thisObject, args) -> shakes.add(args);
        KrollFunction second = (thisObject, args) -> null;
        ShakeModule module = new ShakeModule();
        assertEquals("ch.include7.customize.Customize.Shake", module.getApiName());
        module.addEventListener("shake", first);
        assertEquals(1, shadowSensors.getListeners().size());
        module.addEventListener("shake", second);
        // A second JavaScript listener does not register a second sensor listener.
        assertEquals(1, shadowSensors.getListeners().size());

        // the phone is shaken hard to and fro along every axis
        for (int i = 0; i < 8; i++) {
            // Even readings are +30 and odd readings are -30, so the sign flips on every reading.
            float a = i % 2 == 0 ? 30f : -30f;
            // Timestamps are in nanoseconds: i * 300,000,000 ns places the readings 300 ms apart,
            // and the eight of them span 2.1 s.
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer)
                    .setValues(new float[] {a, a, a})
                    .setTimestamp(i * 300_000_000L)
                    .build());
        }
        // Eight hard readings count as one shake, not one event for each reading.
        assertEquals(1, shakes.size());
        assertEquals("shake", shakes.get(0).get("type"));

        module.removeEventListener("shake", first);
        // A listener is still left, so the sensor stays registered.
        assertTrue(shadowSensors.getListeners().size() == 1);
        module.removeEventListener("shake", second);
        assertTrue(shadowSensors.getListeners().isEmpty());
    }
}
