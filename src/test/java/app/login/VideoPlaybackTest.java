package app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import app.feed.adapter.FeedAdapter;
import app.player.model.Player;
import app.testing.LocalServer;
import com.cyrano.openbox.MainActivity;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** A recommend feed row's video plays through the VOD service, in the feed and in the detail pager. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {
    private static final String SD_URL = "http://cdn.test/sd.mp4";
    static LocalServer server;
    /** The VOD API's actions as called; a call not signed with the right keys is refused. */
    static final List<String> vodCalls = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
        serve(); // before the Application starts: it asks for the STS token at start
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeLauncher() {
        RecommendFragmentTest.launcher.pause().stop().destroy();
    }

    @Test
    public void feedRowPlaysAndTheDetailPagerPlaysIt() throws Exception {
        onWifi();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD_URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MainActivity[] started = new MainActivity[1];
        RecommendFragment feed = RecommendFragmentTest.openRecommendFeed(started);

        // the first row plays by itself once the list is laid out
        waitUntilStarted(() -> feed.videoPlayer.getCurrentPlayer());
        assertEquals(0, feed.playingPosition);
        // the STS keys sign GetVideoPlayAuth, the play auth's keys GetPlayInfo; only the SD stream is known to the
        // device's media player, so Started means the SD URL plays
        assertEquals("[GetVideoPlayAuth, GetPlayInfo]", vodCalls.toString());
        assertEquals(Player.PlayerState.Started, feed.videoPlayer.getCurrentPlayer().getPlayerState());

        ((FeedAdapter.VideoViewHolder) feed.mRecyclerView.findViewHolderForAdapterPosition(0)).cover.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VideoDetailFragment page = (VideoDetailFragment) started[0].getTopFragment();
        waitUntilStarted(() -> page.videoPageView.player.getCurrentPlayer());
        assertEquals("[GetVideoPlayAuth, GetPlayInfo, GetVideoPlayAuth, GetPlayInfo]", vodCalls.toString());
        assertEquals(Player.PlayerState.Started, page.videoPageView.player.getCurrentPlayer().getPlayerState());
    }

    private static void waitUntilStarted(Supplier<Player> player) throws InterruptedException {
        for (int i = 0; i < 100 && (player.get() == null || player.get().getPlayerState() != Player.PlayerState.Started); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device is on wifi, where the feed plays without asking (Robolectric's default network is mobile data). */
    private static void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * The gateway answers the feed list with one video row and the STS token, and no other call (no topics header
     * or banner, whose late answer would move the row); the VOD API answers at the root.
     */
    private static void serve() {
        server.handle("/gw/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            write(exchange, 200, path.contains("/mtop.busway.video.video.getlist/")
                    ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\","
                    + "\"video_id\":\"vid1\",\"title\":\"one\",\"width\":1280,\"height\":720}]}}"
                    : path.contains("getststoken")
                    ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"AccessKeyId\":\"sts-key\",\"AccessKeySecret\":\"sts-secret\","
                    + "\"SecurityToken\":\"st1\",\"Expiration\":\"2099-01-01T00:00:00Z\"}}"
                    : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::api not found\"],\"data\":{}}");
        });
        server.handle("/", exchange -> {
            if (!"/".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            TreeMap<String, String> query = new TreeMap<>();
            String signature = null;
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("Signature")) {
                    signature = URLDecoder.decode(kv[1], "UTF-8");
                } else {
                    query.put(kv[0], kv[1]);
                }
            }
            String action = query.get("Action");
            // GetPlayInfo is signed with the keys inside the play auth, GetVideoPlayAuth with the STS keys
            String secret = "GetPlayInfo".equals(action) ? "auth-secret" : "sts-secret";
            vodCalls.add(action);
            if (!sign(query, secret).equals(signature)) {
                // as the VOD API refuses a call signed with no or other keys
                write(exchange, 404, "{\"RequestId\":\"r0\",\"Code\":\"InvalidAccessKeyId.NotFound\"}");
                return;
            }
            if ("GetVideoPlayAuth".equals(action)) {
                String auth = "{\"AccessKeyId\":\"auth-key\",\"AccessKeySecret\":\"auth-secret\",\"SecurityToken\":\"st2\","
                        + "\"Region\":\"cn-shanghai\",\"AuthInfo\":\"ai\",\"PlayDomain\":\"cdn.test\",\"CustomerId\":\"7\","
                        + "\"VideoMeta\":{\"VideoId\":\"vid1\",\"Title\":\"one\",\"CoverURL\":\"c\",\"Status\":\"Normal\"}}";
                write(exchange, 200, "{\"RequestId\":\"r1\",\"PlayAuth\":\""
                        + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
            } else {
                write(exchange, 200, "{\"RequestId\":\"r2\",\"VideoBase\":{\"VideoId\":\"vid1\",\"Title\":\"one\",\"Duration\":\"10\"},"
                        + "\"PlayInfoList\":{\"PlayInfo\":["
                        + "{\"Definition\":\"SD\",\"Format\":\"mp4\",\"PlayURL\":\"" + SD_URL + "\",\"Duration\":\"10\",\"Size\":100},"
                        + "{\"Definition\":\"HD\",\"Format\":\"mp4\",\"PlayURL\":\"http://cdn.test/hd.mp4\",\"Duration\":\"10\",\"Size\":200}]}}");
            }
        });
    }

    private static void write(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The VOD API's signature: HMAC-SHA1 of the sorted, encoded query with secret + "&". */
    private static String sign(TreeMap<String, String> encodedQuery, String secret) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : encodedQuery.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            String toSign = "GET&%2F&" + URLEncoder.encode(sb.toString(), "UTF-8").replace("+", "%20")
                    .replace("*", "%2A").replace("%7E", "~");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
