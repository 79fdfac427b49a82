package app.network.receiver;

import com.uc.aloha.framework.base.receiver.NetworkStateChangeReceiver;

import app.net.util.NetworkStatus;

public class NetworkCleanupTask implements Runnable
{
  public final NetworkStateChangeReceiver receiver;
  public final NetworkStatus.NetworkState args;

  public NetworkCleanupTask(NetworkStateChangeReceiver paramNetworkStateChangeReceiver, NetworkStatus.NetworkState paramNetworkState)
  {
    this.receiver = paramNetworkStateChangeReceiver;
    this.args = paramNetworkState;
  }

  @Override
  public void run()
  {
    // Hands args to the cache and then clears it, so the cache is left null after run.
    NetworkStatus.setCachedState(this.args);
    NetworkStatus.setCachedState(null);
  }
}
