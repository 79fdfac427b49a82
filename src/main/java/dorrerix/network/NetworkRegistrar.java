/*
 * Runs on the monitoring handler to register the shared receiver for connectivity-change
 * broadcasts. It then queues a first refresh, which still happens if registration threw.
 */
package dorrerix.network;

import android.content.Context;
import android.content.IntentFilter;

public final class NetworkRegistrar implements Runnable {
  public final Context context;

  public NetworkRegistrar(final Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    final Context ctx = context.getApplicationContext();

    try {
      final IntentFilter filter = new IntentFilter();
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      ctx.getApplicationContext().registerReceiver(NetworkState.networkReceiver, filter);
    } catch (Throwable e) {
      e.printStackTrace();
    }

    NetworkState.refresh(ctx);
  }
}
