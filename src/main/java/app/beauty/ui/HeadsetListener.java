/*
 * Forwards headset plug changes to the container's RecordController and does nothing while the
 * container has no controller.
 */
package app.beauty.ui;

import app.util5.HeadsetMonitor;

/**
 * ClassName: HeadsetListener
 */
public class HeadsetListener implements HeadsetMonitor.HeadsetCallback {

    public final PlayerContainer container;

    public HeadsetListener(PlayerContainer playerContainer) {
        container = playerContainer;
    }

    @Override
    public void onPlugChanged(boolean connected) {
        if (PlayerContainer.getController(container) != null) {
            PlayerContainer.getController(container).onHeadsetChanged(connected);
        }
    }
}
