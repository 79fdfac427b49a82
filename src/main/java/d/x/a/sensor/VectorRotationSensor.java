/*
 * Supplies a 4x4 rotation matrix from the rotation-vector sensor, registering lazily and
 * unregistering after reads stop. The first getValue runs StartVectorTask inline and returns 0.
 * Later reads copy the matrix under the object's lock and push StopVectorTask five seconds out on
 * a one-thread scheduler. Each sensor event rewrites matrix and time under the same lock.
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

public class VectorRotationSensor implements SensorEventListener, ISensor {

    public SensorManager sensorManager;

    public boolean started = false;

    public Sensor mRotation;
    /**
     * Has 16 entries so the platform conversion writes the 4x4 form; it starts as identity and is
     * reset to identity on stop.
     */
    public float[] matrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    public long time = 0;

    public ScheduledExecutorService scheduler;
    public TimerTask startTask;
    public TimerTask stopTask;
    /**
     * Pending stop from the latest read; it is cancelled without interrupting if it has not yet
     * run.
     */
    public ScheduledFuture stopFuture;

    public VectorRotationSensor(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        this.mRotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        scheduler = new ScheduledThreadPoolExecutor(1);
        startTask = new StartVectorTask(this);
        stopTask = new StopVectorTask(this);
    }

    public static Sensor getRotation(VectorRotationSensor sensor) {
        return sensor.mRotation;
    }

    public static SensorManager getSensorManager(VectorRotationSensor sensor) {
        return sensor.sensorManager;
    }

    public static float[] getMatrix(VectorRotationSensor sensor) {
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
                System.arraycopy(this.matrix, 0, matrix, 0, 16);
            }
            // Event timestamp in nanoseconds, or 0 if no event has arrived since the last start.
            return time;
        } else {
            startTask.run();
            return 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            // With a 16-entry array, the platform fills a 4x4 matrix whose last row and column are
            // zero except for a 1 in the corner.
            SensorManager.getRotationMatrixFromVector(matrix, event.values);
            time = event.timestamp;
        }
    }

    public static boolean setStarted(VectorRotationSensor sensor, boolean started) {
        sensor.started = started;
        return started;
    }

    public static long setTime(VectorRotationSensor sensor, long time) {
        sensor.time = time;
        return time;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
