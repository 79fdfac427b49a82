/*
 * Registers FusedRotationSensor for accelerometer and magnetic-field events at game rate, then
 * marks it started. onSensorChanged tells the two event streams apart by sensor type.
 */
package d.x.a.sensor;

import android.hardware.SensorManager;

import java.util.TimerTask;

public class StartSensorTask extends TimerTask {

    private final FusedRotationSensor fusedSensor;

    public StartSensorTask(FusedRotationSensor sensor) {
        fusedSensor = sensor;
    }

    @Override
    public void run() {
        FusedRotationSensor.getSensorManager(fusedSensor).registerListener(fusedSensor, FusedRotationSensor.getAccelerometer(fusedSensor), SensorManager.SENSOR_DELAY_GAME);
        FusedRotationSensor.getSensorManager(fusedSensor).registerListener(fusedSensor, FusedRotationSensor.getMagnetic(fusedSensor), SensorManager.SENSOR_DELAY_GAME);
        FusedRotationSensor.setStarted(fusedSensor, true);
    }
}
