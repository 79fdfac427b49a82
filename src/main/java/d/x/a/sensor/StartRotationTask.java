/*
 * Registers EulerRotationSensor for orientation events at game rate and then marks it started.
 * getValue runs this directly on the calling thread.
 */
package d.x.a.sensor;

import android.hardware.SensorManager;

import java.util.TimerTask;

public class StartRotationTask extends TimerTask {

    private final EulerRotationSensor eulerSensor;

    public StartRotationTask(EulerRotationSensor sensor) {
        eulerSensor = sensor;
    }

    @Override
    public void run() {
        EulerRotationSensor.getSensorManager(eulerSensor).registerListener(eulerSensor, EulerRotationSensor.getRotation(eulerSensor), SensorManager.SENSOR_DELAY_GAME);
        EulerRotationSensor.setStarted(eulerSensor, true);
    }
}
