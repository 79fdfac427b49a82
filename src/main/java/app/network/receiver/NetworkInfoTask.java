package app.network.receiver;

import com.uc.aloha.framework.base.receiver.NetworkStateChangeReceiver;

import app.net.util.NetworkStatus;

public class NetworkInfoTask implements Runnable
{
  public final NetworkStateChangeReceiver receiver;
  public final NetworkStatus.NetworkState args;

  public NetworkInfoTask(NetworkStateChangeReceiver paramNetworkStateChangeReceiver, NetworkStatus.NetworkState paramNetworkState)
  {
    this.receiver = paramNetworkStateChangeReceiver;
    this.args = paramNetworkState;
  }

  /**
   * Overwrites every field of the shared state object in place with values read at the time run
   * executes.
   */
  @Override
  public void run()
  {
    this.args.networkInfo = NetworkStatus.getConnectedNetworkInfo();
    this.args.connected = NetworkStatus.isConnected2();
    this.args.typeCode = NetworkStatus.getNetworkTypeCode();
    this.args.extraInfo = android.os.Build.DISPLAY;
    this.args.mobile = NetworkStatus.isMobile();
    this.args.isWifiFlag = NetworkStatus.isWifiNetwork();
    this.args.networkType = NetworkStatus.getNetworkName();
  }
}
