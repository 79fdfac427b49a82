package com.uc.aloha.framework.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.net.util.NetworkStatus;
import app.network.receiver.NetworkCleanupTask;
import app.network.receiver.NetworkInfoTask;

/**
 * On each connectivity change, reads the network state off the main thread (NetworkInfoTask) and
 * then hands it to NetworkStatus (NetworkCleanupTask).
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final NetworkStatus.NetworkState state = new NetworkStatus.NetworkState();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new NetworkInfoTask(NetworkStateChangeReceiver.this, state).run();
                new NetworkCleanupTask(NetworkStateChangeReceiver.this, state).run();
            }
        }, "network-state").start();
    }
}
