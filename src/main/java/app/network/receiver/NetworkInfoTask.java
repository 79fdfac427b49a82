/*
 * Fills the shared NetworkState with a snapshot of the current connection, read through
 * NetworkStatus, when run as a Runnable; the receiver reference is stored but not used here.
 */
package app.network.receiver;

import com.uc.aloha.framework.base.receiver.NetworkStateChangeReceiver;

import app.net.util.NetworkStatus;

public class NetworkInfoTask implements Runnable
{
  public final NetworkStateChangeReceiver receiver;
  public final NetworkStatus.NetworkState state;

  public NetworkInfoTask(NetworkStateChangeReceiver receiver, NetworkStatus.NetworkState state)
  {
    this.receiver = receiver;
    this.state = state;
  }

  @Override
  public void run()
  {
    this.state.networkInfo = NetworkStatus.getConnectedNetworkInfo();
    this.state.connected = NetworkStatus.isConnected();
    this.state.typeCode = NetworkStatus.getNetworkTypeCode();
    // The network info is read first so that the extra info can come from that same object, and a
    // null info (no connected network) gives null extra info.
    this.state.extraInfo = this.state.networkInfo != null ? this.state.networkInfo.getExtraInfo() : null;
    this.state.mobile = NetworkStatus.isMobile();
    this.state.isWifiFlag = NetworkStatus.isWifiNetwork();
    this.state.networkType = NetworkStatus.getNetworkName();
  }
}
