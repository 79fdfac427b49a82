/*
 * Runs on the one-thread scheduler five seconds after the last read. It unregisters the
 * rotation-vector listener, resets the matrix to identity and time to 0, and then clears started
 * so that a later getValue registers again.
 */
package d.x.a.sensor;

import java.util.TimerTask;

public class StopVectorTask extends TimerTask {

    private final VectorRotationSensor vectorSensor;

    public StopVectorTask(VectorRotationSensor sensor) {
        vectorSensor = sensor;
    }

    @Override
    public void run() {
        VectorRotationSensor.getSensorManager(vectorSensor).unregisterListener(vectorSensor);
        // Ones at indices 0, 5, 10 and 15 form the identity. A read after the next start sees this
        // until the first new event overwrites it.
        VectorRotationSensor.getMatrix(vectorSensor)[0] = 1.0F;
        VectorRotationSensor.getMatrix(vectorSensor)[1] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[2] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[3] = 0.0f;

        VectorRotationSensor.getMatrix(vectorSensor)[4] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[5] = 1.0F;
        VectorRotationSensor.getMatrix(vectorSensor)[6] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[7] = 0.0f;

        VectorRotationSensor.getMatrix(vectorSensor)[8] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[9] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[10] = 1.0F;
        VectorRotationSensor.getMatrix(vectorSensor)[11] = 0.0f;

        VectorRotationSensor.getMatrix(vectorSensor)[12] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[13] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[14] = 0.0f;
        VectorRotationSensor.getMatrix(vectorSensor)[15] = 1.0F;

        VectorRotationSensor.setTime(vectorSensor, 0);
        // Cleared last; the next read then restarts the listener and returns 0.
        VectorRotationSensor.setStarted(vectorSensor, false);
    }
}
