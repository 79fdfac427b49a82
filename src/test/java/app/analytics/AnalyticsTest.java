/*
 * Checks that a custom event tracked while no page is current waits in the singleton's pending
 * queue and is sent when a page becomes current again. It also checks that an event tracked while
 * a page is current is not queued.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsWaitForAPageAndAreSentWithIt() {
        Analytics analytics = Analytics.getInstance();
        // The singleton outlives each test, so events left queued by other tests are cleared
        // first; otherwise the size check of 1 could fail.
        analytics.pendingEvents.clear();

        Object page = new Object();
        // Another test's page may still be current: make this test's page current, then leave it.
        analytics.trackPage(Analytics.PageEvent.create(page, "Page_Home"));
        analytics.trackPageDisappear(page);
        analytics.trackEvent(Analytics.CustomEvent.newEvent2101("Refresh_Click").putString("tabid", "1"));
        assertEquals(1, analytics.pendingEvents.size());

        analytics.trackPage(Analytics.PageEvent.create(page, "Page_Home"));
        assertTrue(analytics.pendingEvents.isEmpty());

        analytics.trackEvent(Analytics.CustomEvent.newEvent2101("Like_Click"));
        assertTrue(analytics.pendingEvents.isEmpty());
    }
}
