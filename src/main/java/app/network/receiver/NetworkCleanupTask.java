package app.network.receiver;

import com.uc.aloha.framework.base.receiver.NetworkStateChangeReceiver;

import app.net.util.NetworkStatus;

public class NetworkCleanupTask implements Runnable
{
  public final NetworkStateChangeReceiver receiver;
  public final NetworkStatus.NetworkState state;

  public NetworkCleanupTask(NetworkStateChangeReceiver receiver, NetworkStatus.NetworkState state)
  {
    this.receiver = receiver;
    this.state = state;
  }

  @Override
  public void run()
  {
    // Hands the state to the cache and then clears it, so the cache is left null after run.
    NetworkStatus.setCachedState(this.state);
    NetworkStatus.setCachedState(null);
  }
}
