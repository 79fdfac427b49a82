/*
 * Supplies a 4x4 rotation matrix built from orientation-sensor angles. The listener is registered
 * lazily and released once reads stop. The first getValue starts it; each later read copies the
 * latest matrix and reschedules StopRotationTask five seconds ahead on a one-thread scheduler.
 * onSensorChanged and getValue share matrix and time under the object's lock.
 */
package d.x.a.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.renderscript.Matrix4f;

import com.elverix.falcon2.base.ISensor;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EulerRotationSensor implements SensorEventListener, ISensor {

    public SensorManager sensorManager;

    public boolean started = false;

    public Sensor mRotation;
    /**
     * 4x4 matrix that starts as identity and is reset to identity by the stop task.
     */
    public float[] matrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * Nanosecond timestamp of the last sensor event; 0 means no event since the last start.
     */
    public long time = 0;

    public ScheduledExecutorService scheduler;
    public TimerTask startTask;
    public TimerTask stopTask;
    /**
     * Pending stop from the latest read; it is cancelled without interrupting if it is still
     * waiting.
     */
    public ScheduledFuture stopFuture;

    public EulerRotationSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        this.mRotation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        scheduler = new ScheduledThreadPoolExecutor(1);
        startTask = new StartRotationTask(this);
        stopTask = new StopRotationTask(this);
    }

    public static Sensor getRotation(EulerRotationSensor sensor) {
        return sensor.mRotation;
    }

    public static SensorManager getSensorManager(EulerRotationSensor sensor) {
        return sensor.sensorManager;
    }

    public static float[] getMatrix(EulerRotationSensor sensor) {
        return sensor.matrix;
    }

    @Override
    public long getValue(int index, float[] matrix) {
        if (started) {
            // Each read pushes back the stop, so the listener runs until reads pause for 5 s.
            if (stopFuture != null) {
                stopFuture.cancel(false);
                stopFuture = null;
            }
            stopFuture = scheduler.schedule(stopTask, 5000, TimeUnit.MILLISECONDS);
            synchronized (this) {
                // The caller's array must hold at least 16 floats.
                System.arraycopy(this.matrix, 0, matrix, 0, 16);
            }
            return time;
        } else {
            // Registers synchronously on the caller's thread and returns 0 without touching the
            // caller's matrix. No stop is scheduled until the next read.
            startTask.run();
            return 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            computeMatrix(event.values, matrix);
            time = event.timestamp;
        }
    }

    public static boolean setStarted(EulerRotationSensor sensor, boolean started) {
        sensor.started = started;
        return started;
    }

    public final void computeMatrix(float[] values, float[] matrix) {
        Matrix4f m1 = new Matrix4f();
        Matrix4f m2 = new Matrix4f();
        Matrix4f m3 = new Matrix4f();

        // Angles are in degrees: values[1] turns about x, values[2] about y and values[0] about z.
        m1.rotate(values[1], 1, 0, 0);
        m2.rotate(values[2], 0, 1, 0);
        m3.rotate(values[0], 0, 0, 1);

        // multiply post-multiplies, so the result is the x rotation times the y rotation times the
        // z rotation.
        m1.multiply(m2);
        m1.multiply(m3);

        System.arraycopy(m1.getArray(), 0, matrix, 0, 16);
    }

    public static long setTime(EulerRotationSensor sensor, long time) {
        sensor.time = time;
        return time;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
