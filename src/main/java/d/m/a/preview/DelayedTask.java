/*
 * Runnable that applies a stored brightness position through the host's BrightnessController, then
 * calls finishTask on the host.
 */
package d.m.a.preview;

public class DelayedTask implements Runnable {
    public final BrightnessController.Host host;
    public final int position;

    public DelayedTask(BrightnessController.Host host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void run() {
        BrightnessController.setBrightness(host.brightnessController, position);
        host.finishTask();
    }
}
