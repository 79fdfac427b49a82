/*
 * Registers VectorRotationSensor for rotation-vector events at game rate and marks it started.
 * getValue runs this inline on the caller's thread.
 */
package d.x.a.sensor;

import android.hardware.SensorManager;

import java.util.TimerTask;

public class StartVectorTask extends TimerTask {

    private final VectorRotationSensor vectorSensor;

    public StartVectorTask(VectorRotationSensor sensor) {
        vectorSensor = sensor;
    }

    @Override
    public void run() {
        VectorRotationSensor.getSensorManager(vectorSensor).registerListener(vectorSensor, VectorRotationSensor.getRotation(vectorSensor), SensorManager.SENSOR_DELAY_GAME);
        VectorRotationSensor.setStarted(vectorSensor, true);
    }
}
