package app.player.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;

import app.testing.LocalServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The feed's player: an STS source resolves through the VOD API and plays the SD stream. */
@RunWith(RobolectricTestRunner.class)
public class FeedPlayerTest {
    private static final String SD_URL = "http://cdn.test/sd.mp4";
    private static LocalServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        server.handle("/", exchange -> {
            // The VOD API answers at the root; the app's start also calls its other servers here.
            if (!"/".equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String body;
            if (exchange.getRequestURI().getRawQuery().contains("Action=GetVideoPlayAuth")) {
                String auth = "{\"AccessKeyId\":\"ak2\",\"AccessKeySecret\":\"sk2\",\"SecurityToken\":\"st2\","
                        + "\"Region\":\"cn-shanghai\",\"AuthInfo\":\"ai\",\"PlayDomain\":\"\",\"CustomerId\":\"7\"}";
                body = "{\"RequestId\":\"r1\",\"PlayAuth\":\"" + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
            } else {
                body = "{\"RequestId\":\"r2\",\"VideoBase\":{\"VideoId\":\"vid1\",\"Title\":\"t\"},\"PlayInfoList\":{\"PlayInfo\":["
                        + "{\"Definition\":\"SD\",\"Format\":\"mp4\",\"PlayURL\":\"" + SD_URL + "\",\"Duration\":\"10\"},"
                        + "{\"Definition\":\"HD\",\"Format\":\"mp4\",\"PlayURL\":\"http://cdn.test/hd.mp4\",\"Duration\":\"10\"}]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD_URL), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Test
    public void stsSourcePreparesAndStartsTheSdStream() throws Exception {
        PlayerProxy player = new PlayerProxy(RuntimeEnvironment.getApplication());
        AtomicBoolean prepared = new AtomicBoolean();
        player.setDataSource("SD");
        player.setLooping(true);
        player.setOnPreparedListener(() -> prepared.set(true));

        PlayRequest request = new PlayRequest();
        request.setVideoId("vid1");
        request.setPlayAuth("ak");
        request.setEncryptKey("sk");
        request.setSecurityToken("st");
        request.setQuality("SD");
        player.setPlayRequest(request);

        for (int i = 0; i < 100 && !prepared.get(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prepared.get());
        assertEquals(Player.PlayerState.Started, player.getPlayerState());
        java.lang.reflect.Field field = com.alivc.player.AliVcMediaPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) field.get(player.core.mediaPlayer.player);
        assertEquals(DataSource.toDataSource(SD_URL), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        player.release();
    }
}
