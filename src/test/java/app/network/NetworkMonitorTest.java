/*
 * Registers the process-wide NetworkMonitor on the test application, adds an availability
 * listener, and sends two connectivity broadcasts. The first goes out with the default active
 * network. The second goes out after the active network is cleared. Each broadcast is followed by
 * idling the main looper, so the receiver handles one change before the next is made. The events
 * must come out as available, then lost.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connectivity broadcasts reach the listeners registered on NetworkMonitor. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {

    @Test
    public void lostNetworkReachesAvailabilityListener() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        NetworkMonitor monitor = NetworkMonitor.hold();
        monitor.cancel(); // the monitor is process-wide: drop an earlier test's registration
        // Registering after the cancel leaves only this test's registration live.
        monitor.register(app);
        monitor.addAvailabilityListener(new NetworkMonitor.AvailabilityListener() {
            @Override
            public void onNetworkAvailable() {
                events.add("available");
            }

            @Override
            public void onNetworkLost() {
                events.add("lost");
            }
        });

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the state the second broadcast must report as lost.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelled before the assertion, so a failed check does not leave the receiver registered
        // for later tests.
        monitor.cancel();

        assertEquals("[available, lost]", events.toString());
    }
}
