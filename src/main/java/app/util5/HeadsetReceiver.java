/*
 * Broadcast receiver that forwards headset events to its HeadsetMonitor and drops each event that
 * arrives while the monitor is not resumed.
 */
package app.util5;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机状态广播接收器
 *
 */
public class HeadsetReceiver extends BroadcastReceiver {

    private final HeadsetMonitor monitor;

    public HeadsetReceiver(HeadsetMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!monitor.resumed) {
            return;
        }
        String action = intent.getAction();
        // A Bluetooth headset connection change goes to the monitor's own handler, not to the
        // callback.
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            monitor.onHeadsetStateChanged();
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The plug intent's state extra is 0 when unplugged and positive when plugged; a
            // missing extra defaults to 0 and reports unplugged, and a negative value reports
            // nothing.
            if (intent.getIntExtra("state", 0) == 0) {
                if (monitor.mCallback != null) {
                    monitor.mCallback.onPlugChanged(false);
                }
            } else if (intent.getIntExtra("state", 0) > 0) {
                if (monitor.mCallback != null) {
                    monitor.mCallback.onPlugChanged(true);
                }
            }
        }
    }
}
