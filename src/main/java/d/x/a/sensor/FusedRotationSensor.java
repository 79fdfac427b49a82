/*
 * Supplies a 4x4 rotation matrix computed from smoothed accelerometer and magnetic-field readings.
 * It uses the same lazy start and delayed stop as the other rotation sensors. Both sensors report
 * to this one listener, and each event updates its own smoothed vector before the matrix is
 * recomputed from both vectors. Reads copy the latest matrix under the object's lock, and each
 * read while started reschedules StopSensorTask five seconds ahead.
 */
package d.x.a.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.elverix.falcon2.base.ISensor;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FusedRotationSensor implements SensorEventListener, ISensor {
    public SensorManager sensorManager;

    public boolean started = false;

    public Sensor accelerometer;
    public Sensor magnetic;

    /**
     * Smoothed accelerometer vector, starting at zero.
     */
    public float[] mGravity = new float[3];
    /**
     * Smoothed magnetic-field vector, despite its name; it starts at zero.
     */
    public float[] gyroValues = new float[3];
    public float[] R = new float[16];
    public float[] I = new float[16];
    public float[] matrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    public long time = 0;

    public ScheduledExecutorService scheduler;
    public TimerTask startTask;
    public TimerTask stopTask;
    public ScheduledFuture stopFuture;

    public FusedRotationSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        scheduler = new ScheduledThreadPoolExecutor(1);
        startTask = new StartSensorTask(this);
        stopTask = new StopSensorTask(this);
    }

    public static Sensor getAccelerometer(FusedRotationSensor sensor) {
        return sensor.accelerometer;
    }

    public static SensorManager getSensorManager(FusedRotationSensor sensor) {
        return sensor.sensorManager;
    }

    public static Sensor getMagnetic(FusedRotationSensor sensor) {
        return sensor.magnetic;
    }

    public static float[] getMatrix(FusedRotationSensor sensor) {
        return sensor.matrix;
    }

    @Override
    public long getValue(int index, float[] matrix) {
        if (started) {
            // Each read pushes back the stop, so the listeners run until reads pause for 5 s.
            if (stopFuture != null) {
                stopFuture.cancel(false);
                stopFuture = null;
            }
            stopFuture = scheduler.schedule(stopTask, 5000, TimeUnit.MILLISECONDS);
            synchronized (this) {
                System.arraycopy(this.matrix, 0, matrix, 0, 16);
            }
            return time;
        } else {
            // Registers both listeners synchronously and returns 0, leaving the caller's matrix as
            // it was.
            startTask.run();
            return 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Low-pass filter on both inputs.
        final float alpha = 0.97f;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Each event moves the average 3% toward the new reading. Example: from 0, a steady
            // 9.8 gives 0.294 after one event and about 5.6 after 28 events.
            mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0];
            mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1];
            mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2];
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            gyroValues[0] = alpha * gyroValues[0] + (1 - alpha) * event.values[0];
            gyroValues[1] = alpha * gyroValues[1] + (1 - alpha) * event.values[1];
            gyroValues[2] = alpha * gyroValues[2] + (1 - alpha) * event.values[2];
        }

        // getRotationMatrix returns false when the vectors give no usable frame, for example while
        // both are still near zero. In that case matrix and time keep their earlier values.
        if (SensorManager.getRotationMatrix(R, I, mGravity, gyroValues)) {
            synchronized (this) {
                // R is filled outside the lock and copied inside it, so readers see either the old
                // matrix or the new one as a whole.
                System.arraycopy(R, 0, matrix, 0, 16);
                time = event.timestamp;
            }
        }
    }

    public static boolean setStarted(FusedRotationSensor sensor, boolean started) {
        sensor.started = started;
        return started;
    }

    public static long setTime(FusedRotationSensor sensor, long time) {
        sensor.time = time;
        return time;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
