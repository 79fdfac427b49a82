package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import app.player.model.PlayRequest;
import app.vod.request.VodEndpoint;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A feed video downloaded through DownloadManager from a VOD service and CDN on this machine. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    private HttpServer server;
    private final byte[] video = new byte[50000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:";
        server.createContext("/", exchange -> {
            String cdn = base + server.getAddress().getPort() + "/cdn/";
            byte[] bytes;
            if (exchange.getRequestURI().getPath().startsWith("/cdn/")) {
                bytes = video;
            } else {
                String query = exchange.getRequestURI().getRawQuery();
                String body;
                if (query.contains("Action=GetVideoPlayAuth")) {
                    String auth = "{\"AccessKeyId\":\"ak2\",\"AccessKeySecret\":\"sk2\",\"SecurityToken\":\"st2\","
                            + "\"Region\":\"cn-shanghai\",\"AuthInfo\":\"ai\",\"PlayDomain\":\"\",\"CustomerId\":\"7\","
                            + "\"VideoMeta\":{\"VideoId\":\"vid1\",\"Title\":\"clip\",\"CoverURL\":\"cover\",\"Status\":\"Normal\"}}";
                    body = "{\"RequestId\":\"r1\",\"PlayAuth\":\"" + Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
                } else if (query.contains("Action=GetVideoConfig")) {
                    body = "{\"RequestId\":\"r2\",\"DownloadSwitch\":\"on-normal\"}";
                } else {
                    body = "{\"RequestId\":\"r3\",\"VideoBase\":{\"VideoId\":\"vid1\",\"Title\":\"clip\",\"CoverURL\":\"cover\"},"
                            + "\"PlayInfoList\":{\"PlayInfo\":[{\"Definition\":\"HD\",\"Format\":\"mp4\",\"PlayURL\":\"" + cdn
                            + "hd.mp4\",\"Duration\":\"3\",\"Size\":" + video.length + ",\"downloadType\":\"Normal\"}]}}";
                }
                bytes = body.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        VodEndpoint.set(base + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        VodEndpoint.set(null);
        server.stop(0);
    }

    @Test
    public void preparedVideoDownloadsToTheSaveDir() throws Exception {
        final DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());
        DownloadConfig config = new DownloadConfig();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "videos");
        config.setSaveDir(dir.getAbsolutePath());
        manager.setDownloadConfig(config);
        final PlayRequest request = new PlayRequest();
        request.setVideoId("vid1");
        request.setQuality("HD");
        request.setPlayAuth("ak");
        request.setEncryptKey("sk");
        request.setSecurityToken("st");
        manager.setVidStsFactory((vid, ak, sk, token, encrypted) -> request);

        final AtomicReference<DownloadInfo> done = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        manager.setInfoListener(new DownloadListener() {
            @Override public void onPrepared(List<DownloadInfo> infos) {
                manager.addDownload(infos.get(0));
                manager.startDownload(infos.get(0));
            }
            @Override public void onStart(DownloadInfo info) { }
            @Override public void onProgress(DownloadInfo info, int percent) { }
            @Override public void onStop(DownloadInfo info) { }
            @Override public void onCompletion(DownloadInfo info) { done.set(info); }
            @Override public void onError(DownloadInfo info, int code, String msg, String requestId) { error.set(code + " " + msg); }
            @Override public void onWait(DownloadInfo info) { }
            @Override public void onM3u8IndexUpdate(DownloadInfo info, int index) { }
        });
        manager.prepareDownloadMedia(request);
        for (int i = 0; i < 200 && done.get() == null && error.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(null, error.get());
        assertNotNull(done.get());
        assertEquals("HD", done.get().getQuality());
        assertArrayEquals(video, Files.readAllBytes(new File(done.get().getSavePath()).toPath()));
    }
}
