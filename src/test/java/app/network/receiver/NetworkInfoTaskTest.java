/*
 * Makes a connected mobile network, carrying an extra info string, the active one. It then runs
 * NetworkInfoTask synchronously on a fresh NetworkStatus.NetworkState and reads extraInfo back.
 */
package app.network.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.net.util.NetworkStatus;

import com.uc.aloha.framework.base.receiver.NetworkStateChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** NetworkInfoTask fills the shared network state from the connected network. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInfoTaskTest {

    @Test
    public void extraInfoComesFromConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments in order: detailed state, network type, subtype 0, available true, and state;
        // the test relies only on the network being connected and active.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf(cm).setActiveNetworkInfo(mobile);

        NetworkStatus.NetworkState state = new NetworkStatus.NetworkState();
        // run is called directly on the test thread rather than posted, so state is already filled
        // when it returns.
        new NetworkInfoTask(new NetworkStateChangeReceiver(), state).run();

        assertEquals("cmnet", state.extraInfo);
    }
}
