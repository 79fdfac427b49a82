/*
 * Tracks wired headset plugging through a broadcast receiver and reports changes to one
 * HeadsetCallback, but only while the monitor is marked resumed. The owner calls registerReceiver
 * and unregister around its lifetime, and onResume and onPause to gate delivery. HeadsetReceiver
 * reads resumed and mCallback straight from this object, and on-demand checks give headset
 * presence and music volume.
 */
package app.util5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 耳机监听
 *
 */
public class HeadsetMonitor {

    public HeadsetCallback mCallback;
    public Context mContext;
    /**
     * Starts false, so broadcasts that arrive before the first onResume are ignored.
     */
    public boolean resumed = false;

    public interface HeadsetCallback {
        void onPlugChanged(boolean plugged);
    }

    public BroadcastReceiver receiver = new HeadsetReceiver(this);

    public HeadsetMonitor(Context context) {
        this.mContext = context;
    }

    /**
     * Returns {@code true} if the volume on this device is high {@code false} otherwise.
     * "High" is defined as being above 2/3 on the STREAM_MUSIC volume.
     */
    public boolean isVolumeHigh() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Uses integer arithmetic: with a maximum of 15 the threshold is 15*2/3 = 10, so only
        // volumes 11 to 15 count as high.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2 / 3;
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        configureFilter(iFilter);
        // The same receiver instance is registered on mContext, so each registerReceiver must be
        // paired with one unregister.
        mContext.registerReceiver(receiver, iFilter);
    }

    public boolean isHeadsetPlugged() {
        AudioManager m = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // A wired headset returns true at once; otherwise isBluetoothConnected decides.
        if (m.isWiredHeadsetOn()) {
            return true;
        }
        return isBluetoothConnected();
    }

    public void unregister() {
        mContext.unregisterReceiver(receiver);
    }

    public void setCallback(HeadsetCallback callback) {
        this.mCallback = callback;
    }

    public final boolean isBluetoothConnected() {
        return false;
    }

    public final void configureFilter(IntentFilter filter) {
    }

    public final void onHeadsetStateChanged() {
    }
}
