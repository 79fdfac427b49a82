/*
 * Runs on the scheduler thread five seconds after the last read. It unregisters the orientation
 * listener, resets the shared matrix and time, and clears the started flag so the next getValue
 * registers again.
 */
package d.x.a.sensor;

import java.util.TimerTask;

public class StopRotationTask extends TimerTask {

    private final EulerRotationSensor eulerSensor;

    public StopRotationTask(EulerRotationSensor sensor) {
        eulerSensor = sensor;
    }

    @Override
    public void run() {
        EulerRotationSensor.getSensorManager(eulerSensor).unregisterListener(eulerSensor);
        // Writes the 4x4 identity, with ones at indices 0, 5, 10 and 15, so a read after a restart
        // sees no rotation until a new event arrives.
        EulerRotationSensor.getMatrix(eulerSensor)[0] = 1.0F;
        EulerRotationSensor.getMatrix(eulerSensor)[1] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[2] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[3] = 0.0f;

        EulerRotationSensor.getMatrix(eulerSensor)[4] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[5] = 1.0F;
        EulerRotationSensor.getMatrix(eulerSensor)[6] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[7] = 0.0f;

        EulerRotationSensor.getMatrix(eulerSensor)[8] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[9] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[10] = 1.0F;
        EulerRotationSensor.getMatrix(eulerSensor)[11] = 0.0f;

        EulerRotationSensor.getMatrix(eulerSensor)[12] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[13] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[14] = 0.0f;
        EulerRotationSensor.getMatrix(eulerSensor)[15] = 1.0F;

        EulerRotationSensor.setTime(eulerSensor, 0);
        // Cleared last; the next read restarts the listener and returns 0.
        EulerRotationSensor.setStarted(eulerSensor, false);
    }
}
