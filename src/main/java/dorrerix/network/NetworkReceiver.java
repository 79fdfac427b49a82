/*
 * Handles each received broadcast by queuing a network state refresh on the monitoring handler,
 * using the application context.
 */
package dorrerix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    NetworkState.refresh(context.getApplicationContext());
  }
}
