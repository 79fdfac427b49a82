/*
 * Chooses one rotation source at construction and forwards every getValue call to it. The
 * rotation-vector sensor is preferred, then the accelerometer and magnetic-field pair, then the
 * orientation sensor. A fixed identity matrix is used when none of these is present.
 */
package d.x.a.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.elverix.falcon2.base.ISensor;

public class SensorProvider implements ISensor {
    public Context context;
    public ISensor proxy;
    public SensorManager sensorManager;

    public SensorProvider(Context context) {
        this.context = context.getApplicationContext();
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        if (hasSensor(Sensor.TYPE_ROTATION_VECTOR)) {
            this.proxy = new VectorRotationSensor(sensorManager);
        } else if (hasSensor(Sensor.TYPE_MAGNETIC_FIELD) && hasSensor(Sensor.TYPE_ACCELEROMETER)) {
            this.proxy = new FusedRotationSensor(sensorManager);
        } else if (hasSensor(Sensor.TYPE_ORIENTATION)) {
            this.proxy = new EulerRotationSensor(sensorManager);
        }

        if (this.proxy == null) {
            this.proxy = new IdentitySensor();
        }
    }

    /**
     * True when the platform reports a default sensor of that type.
     */
    public final boolean hasSensor(int type) {
        return sensorManager.getDefaultSensor(type) != null;
    }

    @Override
    public long getValue(int index, float[] matrix) {
        // The index is passed through unchanged; none of the sources shown read it.
        return proxy.getValue(index, matrix);
    }

    /**
     * Fallback that always copies the identity matrix and reports timestamp 0.
     */
    private class IdentitySensor implements ISensor {
        public float[] matrix = new float[]{
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        };

        @Override
        public long getValue(int index, float[] matrix) {
            System.arraycopy(this.matrix, 0, matrix, 0, 16);
            return 0;
        }
    }
}
