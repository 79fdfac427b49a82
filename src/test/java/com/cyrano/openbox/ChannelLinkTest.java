/*
 * Opens MainActivity with a VIEW intent on a custom-scheme link whose url parameter is an app
 * route that itself carries an encoded web address. It then checks that the top fragment is a
 * WebViewFragment whose WebView last loaded that address. A LocalServer runs for the whole class.
 */
package com.cyrano.openbox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.login.WebViewFragment;
import app.testing.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelLinkTest {
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void channelLinkActionOpensItsLink() {
        // The url value is encoded twice: one decode gives the app route, and that route's own url
        // parameter needs a second decode to become the address asserted below, so %253A turns
        // into %3A and then into a colon.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uclink://open?action=open_url&src_pkg=com.other.app"
                + "&url=app%3A%2F%2Fwww.portal.example%2Fmain%2Fweb%3Furl%3Dhttps%253A%252F%252Fh5.portal.example%252Fch"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);

        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity activity = launcher.get();
        shadowOf(getMainLooper()).idle();

        WebViewFragment page = (WebViewFragment) activity.getTopFragment();
        assertEquals("https://h5.portal.example/ch", shadowOf(page.webView).getLastLoadedUrl());
        launcher.pause().stop().destroy();
    }
}
