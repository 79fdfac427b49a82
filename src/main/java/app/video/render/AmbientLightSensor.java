/*
 * Watches the device light sensor and pushes a screen brightness value to BrightnessController
 * when the surroundings are dark. getInstance lazily creates one shared object. startListening
 * registers a LightListener with the SensorManager once, guarded by the static registered flag,
 * and stop unregisters it and clears that flag. Each reading is checked against two lux
 * thresholds; brighter readings leave the brightness as it is.
 */
package app.video.render;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import d.m.a.preview.BrightnessController;

public class AmbientLightSensor {
    /**
     * Static, so the once-only guard in startListening spans every instance, not just the one
     * getInstance returns.
     */
    public static boolean registered;
    public static AmbientLightSensor instance;
    public SensorManager sensorManager;
    public LightListener listener;

    public static AmbientLightSensor getInstance() {
        if (instance == null) {
            instance = new AmbientLightSensor();
        }

        return instance;
    }

    public void startListening(Context context) {
        if (context == null) {
            return;
        }

        try {
            // The flag is set before the sensor lookup, so on a device with no light sensor it
            // stays true with no listener; later calls do not retry, and stop finds no listener to
            // remove.
            if (!registered) {
                registered = true;
                this.sensorManager = ((SensorManager)context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE));
                Sensor lightSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (lightSensor != null) {
                    this.listener = new LightListener();
                    this.sensorManager.registerListener(this.listener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        } catch (Throwable ignored) {
        }

    }

    public void stop() {
        try {
            if (registered && this.sensorManager != null && this.listener != null) {
                registered = false;
                this.sensorManager.unregisterListener(this.listener);
            }
        } catch (Throwable ignored) {
        }

    }

    private class LightListener implements SensorEventListener {
        public float lux;

        public LightListener() {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 5 is the value of Sensor.TYPE_LIGHT, so only light readings get through.
            if (event != null && event.sensor != null && event.sensor.getType() == 5) {
                if (event.values != null && event.values.length > 0) {
                    this.lux = event.values[0];
                    // raise brightness in dark surroundings
                    if (this.lux <= 0.0F) {
                        // A reading of 0 lux or less sets 0.7, a reading of 10 lux falls to the
                        // next branch and sets 0.6, and a reading above 15, say 40, changes
                        // nothing.
                        BrightnessController.instance().setBrightness(0.7F);
                    } else if (this.lux <= 15.0F) {
                        BrightnessController.instance().setBrightness(0.6F);
                    }
                }

            }
        }
    }
}
