/*
 * Runnable whose run does nothing; TemplateLauncher's one-argument constructor accepts it and
 * ignores it.
 */
package app.video.template;

public class PlaceholderTask implements Runnable {
    @Override
    public void run() {
    }
}
