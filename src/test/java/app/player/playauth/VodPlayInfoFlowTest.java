package app.player.playauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.player.model.PlayRequest;
import app.vod.playinfo.StreamInfo;
import app.testing.LocalServer;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import media.play.source.PlaySource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feed's STS play source: GetVideoPlayAuth with the STS keys, then GetPlayInfo with the keys in
 * the play auth, both signed, against a VOD API on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayInfoFlowTest {
    private static LocalServer server;
    private final List<String> badSignatures = new ArrayList<>();
    private final List<String> actions = new ArrayList<>();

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
            TreeMap<String, String> q = new TreeMap<>();
            String signature = null;
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals("Signature")) {
                    signature = URLDecoder.decode(kv[1], "UTF-8");
                } else {
                    q.put(kv[0], kv[1]);
                }
            }
            String action = q.get("Action");
            actions.add(action);
            String secret = "GetPlayInfo".equals(action) ? "auth-secret" : "sts-secret";
            if (!sign(q, secret).equals(signature)) {
                badSignatures.add(action);
            }
            String body;
            if ("GetVideoPlayAuth".equals(action)) {
                String auth = "{\"AccessKeyId\":\"auth-key\",\"AccessKeySecret\":\"auth-secret\",\"SecurityToken\":\"st2\","
                        + "\"Region\":\"cn-shanghai\",\"AuthInfo\":\"ai\",\"PlayDomain\":\"cdn.test\",\"CustomerId\":\"7\","
                        + "\"VideoMeta\":{\"VideoId\":\"vid1\",\"Title\":\"t\",\"CoverURL\":\"c\",\"Status\":\"Normal\"}}";
                body = "{\"RequestId\":\"r1\",\"PlayAuth\":\"" + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
            } else {
                body = "{\"RequestId\":\"r2\",\"VideoBase\":{\"VideoId\":\"vid1\",\"Title\":\"t\",\"Duration\":\"10\"},"
                        + "\"PlayInfoList\":{\"PlayInfo\":["
                        + "{\"Definition\":\"SD\",\"Format\":\"mp4\",\"PlayURL\":\"http://cdn.test/sd.mp4\",\"Duration\":\"10\",\"Size\":100},"
                        + "{\"Definition\":\"HD\",\"Format\":\"mp4\",\"PlayURL\":\"http://cdn.test/hd.mp4\",\"Duration\":\"10\",\"Size\":200}]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    private static String sign(TreeMap<String, String> encodedQuery, String secret) {
        try {
            StringBuilder sb = new StringBuilder();
            for (java.util.Map.Entry<String, String> e : encodedQuery.entrySet()) {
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

    @Test
    public void stsSourceResolvesToTheRequestedQuality() throws Exception {
        PlayRequest request = new PlayRequest();
        request.setVideoId("vid1");
        request.setPlayAuth("sts-key");
        request.setEncryptKey("sts-secret");
        request.setSecurityToken("st1");
        request.setQuality("SD");

        PlaySource flow = PlaySource.createAltSource(RuntimeEnvironment.getApplication(), request);
        AtomicReference<String> result = new AtomicReference<>();
        flow.setListener(new PlaySource.Callback() {
            @Override
            public void onSuccess(String msg) {
                result.set("ok");
            }

            @Override
            public void onError(int code, String msg, String requestId) {
                result.set("error " + code + " " + msg);
            }
        });
        flow.request();
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("ok", result.get());
        assertEquals("[GetVideoPlayAuth, GetPlayInfo]", actions.toString());
        assertTrue("bad signatures: " + badSignatures, badSignatures.isEmpty());
        StreamInfo track = flow.getQualityChooser().getTrack(flow.getQuality(), false);
        assertNotNull(track);
        assertEquals("http://cdn.test/sd.mp4", track.getURL());
        assertEquals("t", flow.getPlayerInfo().getTitle());
    }
}
