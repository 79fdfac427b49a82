/*
 * Runs five seconds after the last read, on the scheduler thread. It unregisters both fused
 * inputs, restores identity and a zero time, and marks the sensor stopped so the next getValue
 * starts it again.
 */
package d.x.a.sensor;

import java.util.TimerTask;

public class StopSensorTask extends TimerTask {

    private final FusedRotationSensor fusedSensor;

    public StopSensorTask(FusedRotationSensor sensor) {
        fusedSensor = sensor;
    }

    @Override
    public void run() {
        FusedRotationSensor.getSensorManager(fusedSensor).unregisterListener(fusedSensor);
        // Identity has ones at indices 0, 5, 10 and 15. The smoothed vectors are not reset, so
        // filtering resumes from their last values.
        FusedRotationSensor.getMatrix(fusedSensor)[0] = 1.0F;
        FusedRotationSensor.getMatrix(fusedSensor)[1] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[2] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[3] = 0.0f;

        FusedRotationSensor.getMatrix(fusedSensor)[4] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[5] = 1.0F;
        FusedRotationSensor.getMatrix(fusedSensor)[6] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[7] = 0.0f;

        FusedRotationSensor.getMatrix(fusedSensor)[8] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[9] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[10] = 1.0F;
        FusedRotationSensor.getMatrix(fusedSensor)[11] = 0.0f;

        FusedRotationSensor.getMatrix(fusedSensor)[12] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[13] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[14] = 0.0f;
        FusedRotationSensor.getMatrix(fusedSensor)[15] = 1.0F;

        FusedRotationSensor.setTime(fusedSensor, 0);
        // With started false, the next read registers again and returns 0.
        FusedRotationSensor.setStarted(fusedSensor, false);
    }
}
