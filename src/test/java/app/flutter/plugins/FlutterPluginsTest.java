package app.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.time.Duration;

import app.card.VideoActionDialog;
import app.feed.adapter.FeedAdapter;
import app.flutter.FlutterBridge;
import app.login.HomeFragment;
import app.login.MainTabFragment;
import app.login.RecommendFragment;
import app.stats.env.AppEnv;
import app.theme.ThemeManager;
import app.testing.LocalServer;

import com.cyrano.common.R;
import com.cyrano.openbox.MainActivity;
import com.cyrano.openbox.activity.PublishActivity;
import com.cyrano.openbox.view.CommonDialog;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import publish.PrefsUtils;
import publish.PublishDialogs;

/** Plugins FlutterService registers on the shared engine the launcher warms up, called from the Dart side. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {
    private static LocalServer server;
    private ActivityController<MainActivity> launcher;
    private Activity activity;
    private FlutterEngine engine;

    @BeforeClass
    public static void start() throws Exception {
        server = LocalServer.start();
        // the recommend feed's topics header and one video row, and the start's theme with its Flutter icon
        server.reply("/gw/mtop.busway.video.topic.bannertopic/", "application/json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
        server.reply("/gw/mtop.busway.video.video.getlist/", "application/json", "{\"ret\":[\"SUCCESS::ok\"],\"data\":"
                + "{\"list\":[{\"card_type\":1,\"type\":1,\"id\":\"v1\",\"video_id\":\"vid1\",\"ucid\":\"u9\","
                + "\"width\":720,\"height\":1280,\"zan_nums\":5}]}}");
        long now = System.currentTimeMillis() / 1000;
        server.reply("/gw/mtop.busway.video.activity.getpreloadinfo/", "application/json", "{\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"sign\":\"v3\",\"init_info\":[{\"type\":6,\"start_time\":" + (now - 60) + ",\"end_time\":"
                + (now + 3600) + ",\"images\":[{\"pic_url\":\"" + server.base() + "/icon.png\"}]}]}}");
        server.reply("/icon.png", "image/png", "png");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void setUp() {
        launch();
    }

    private void launch() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
        activity = launcher.get();
        // The launcher warms the shared engine up a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        engine = FlutterEngineCache.getInstance().get(FlutterBridge.cachedEngineId);
    }

    @After
    public void tearDown() {
        launcher.pause().stop().destroy();
    }

    private Object call(String channel, String method, Object args) {
        final Object[] answer = send(channel, method, args);
        for (int i = 0; i < 100 && "none".equals(answer[0]); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if ("none".equals(answer[0])) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return answer[0];
    }

    private Object[] send(String channel, String method, Object args) {
        final Object[] answer = {"none"};
        new MethodChannel(engine.getDartExecutor().getDartMessenger(), channel).invokeMethod(method, args,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = "error " + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        return answer;
    }

    @Test
    public void toastShowsMessage() {
        Map<String, Object> args = new HashMap<>();
        args.put("msg", "saved");
        assertEquals("", call("com.cyrano.flutter/toast", "success", args));
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("saved", text.getText().toString());
    }

    @Test
    public void loginPackageInfoAndConfigAnswer() throws Exception {
        assertEquals(Boolean.FALSE, call("com.cyrano.flutter/login", "isLogin", null));

        Map info = (Map) call("plugins.flutter.io/package_info", "getAll", null);
        assertEquals(activity.getPackageName(), info.get("packageName"));

        JSONObject env = new JSONObject((String) call("com.cyrano.flutter/config", "getEnv", null));
        assertEquals("success", env.getString("result"));
        assertEquals("0", env.getString("data"));
        JSONObject reco = new JSONObject((String) call("com.cyrano.flutter/config", "getRecoTimes",
                Collections.singletonMap("reco", "feed")));
        assertEquals("success", reco.getString("result"));
    }

    @Test
    public void cacheReadsBackWhatFlutterSaved() {
        Map<String, Object> save = new HashMap<>();
        save.put("key", "draft");
        save.put("value", "hello");
        assertEquals("", call("com.cyrano.flutter/cache", "saveCache", save));
        assertEquals("hello", call("com.cyrano.flutter/cache", "getCache", Collections.singletonMap("key", "draft")));
    }

    @Test
    public void shareOpensItsDialogAndAnswersOnDismiss() throws Exception {
        Map<String, Object> card = new HashMap<>();
        card.put("title", "clip");
        card.put("url", "https://www.portal.example/v/1");
        Object[] answer = send("com.cyrano.flutter/share", "share", card);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VideoActionDialog);
        assertTrue(dialog.isShowing());
        assertEquals("none", answer[0]);

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", new JSONObject((String) answer[0]).getString("result"));
    }

    @Test
    public void publishWithDraftOpensConflictDialog() {
        shadowOf(activity.getApplication()).grantPermissions(PublishDialogs.permissions);
        PrefsUtils.getUserPrefs(activity, "record_video").edit().putBoolean("has_video_draft", true).commit();
        Map<String, Object> material = new HashMap<>();
        material.put("id", "m1");
        material.put("type", "1");
        material.put("title", "t");
        Map<String, Object> args = new HashMap<>();
        args.put("source", "4");
        args.put("material", material);

        assertEquals("OK", call("com.cyrano.flutter/publish", "publish", args));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        assertEquals("m1", PrefsUtils.getUserPrefs(activity, "publish_source").getString("source_material_id", null));
    }

    @Test
    public void messageCountsReachDartAndAnswer() throws Exception {
        List<String> pushed = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor().getDartMessenger(), "com.cyrano.flutter/message",
                StringCodec.INSTANCE).setMessageHandler((message, reply) -> pushed.add(message));

        assertEquals("OK", call("com.cyrano.flutter/message", "batchUpdateReadStatus",
                Collections.singletonMap("type", 1)));
        assertEquals(1, pushed.size());
        assertEquals(0, new JSONObject(pushed.get(0)).getInt("total"));
        JSONObject current = new JSONObject((String) call("com.cyrano.flutter/message", "getCurrentMessage", null));
        assertEquals(0, current.getInt("total"));
    }

    @Test
    public void blacklistAndComplainOpenTheirDialogsAndAnswerCancel() throws Exception {
        Map<String, Object> black = new HashMap<>();
        black.put("black_ucid", "u7");
        black.put("level", 1);
        Map<String, Object> complain = new HashMap<>();
        complain.put("reported_type", 2);
        complain.put("reported_id", "v9");
        String[][] jobs = {{"com.cyrano.flutter/blacklist", "blacklist"}, {"com.cyrano.flutter/complain", "complain"}};
        Object[] args = {black, complain};
        for (int i = 0; i < 2; i++) {
            Object[] answer = send(jobs[i][0], jobs[i][1], args[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(jobs[i][1], dialog instanceof CommonDialog && dialog.isShowing());

            dialog.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("cancel", new JSONObject((String) answer[0]).getString("result"));
        }
    }

    @Test
    public void imagePickerAnswersWithPickedImage() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Map<String, Object> args = new HashMap<>();
        args.put("source", 1);
        args.put("isCrop", false);

        // The picker ignores a choice within half a second of the last one (another test's).
        Thread.sleep(500);
        Object[] answer = send("com.cyrano.flutter/image_picker", "pickImage", args);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File image = File.createTempFile("pick", ".jpg");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(image.getAbsolutePath(), new JSONObject((String) answer[0]).getString("data"));
    }

    @Test
    public void imagePickerCameraWritesThroughTheAppsFileProvider() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Map<String, Object> args = new HashMap<>();
        args.put("source", 0);
        args.put("isCrop", false);

        // The picker ignores a choice within half a second of the last one (another test's).
        Thread.sleep(500);
        Object[] answer = send("com.cyrano.flutter/image_picker", "pickImage", args);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(String.valueOf(answer[0]), started);
        Intent capture = started.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.cyrano.openbox.provider", output.getAuthority());
    }

    @Test
    public void followSearchPutsSelectedUserIntoPublishText() {
        Intent intent = new Intent(activity, PublishActivity.class)
                .putExtra("type", 0).putStringArrayListExtra("medias", new ArrayList<>());
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        Map<String, Object> user = new HashMap<>();
        user.put("ucid", "u42");
        user.put("nickname", "lily");
        user.put("avatar", "");

        assertEquals("", call("com.cyrano.flutter/followersearch", "selectedUser", user));
        assertEquals("lily\u0001", publish.contentEditText.getText().toString());
        assertEquals("u42", publish.remindUsers.get(0).getUcid());
    }

    @Test
    public void mtopRelaysRequestToGateway() throws Exception {
        server.handle("/gw/", exchange -> {
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"path\":\"" + exchange.getRequestURI().getPath()
                    + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        Map<String, Object> args = new HashMap<>();
        args.put("url", "mtop.busway.video.search.getSugList");
        args.put("apiVersion", "1.0");
        args.put("body", Collections.singletonMap("keyword", "cat"));

        Map response = (Map) call("com.cyrano.flutter/mtop", "request", args);
        assertEquals(200, response.get("httpCode"));
        JSONObject content = new JSONObject((String) response.get("content"));
        assertTrue(content.toString(), content.getJSONObject("data").getString("path")
                .startsWith("/gw/mtop.busway.video.search.getsuglist/1.0"));
    }

    /** Idles the main looper until done holds (bounded). */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void utControlQueuesItsPageEventForTheStatsUploadAndReporterAnswers() throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("page", "flutter_profile");
        Map<String, Object> args = new HashMap<>();
        args.put("name", "Follow_Click");
        args.put("params", Collections.singletonMap("ucid", "u7"));
        args.put("waParams", page);
        assertEquals("", call("com.cyrano.flutter/ut", "control", args));
        // deferred: it waits in the stats cache for the next upload
        File queue = new File(AppEnv.getInstance().getCacheDir(), "wa_1.log");
        assertTrue(new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8).contains("`page=flutter_profile"));

        assertEquals("OK", call("com.cyrano.flutter/reporter", "report", null));
    }

    @Test
    public void zanEventFromFlutterUpdatesTheFeedRowsLikes() throws Exception {
        RecommendFragment[] feed = new RecommendFragment[1];
        waitFor(() -> {
            HomeFragment home = (HomeFragment) ((MainTabFragment) ((MainActivity) activity).getTopFragment()).fragments[0];
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment) {
                    feed[0] = (RecommendFragment) f;
                }
            }
            return feed[0] != null && feed[0].adapter != null && feed[0].adapter.getItemCount() == 2;
        });
        feed[0].mRecyclerView.scrollToPosition(1); // below the topics header
        shadowOf(Looper.getMainLooper()).idle();
        FeedAdapter.VideoViewHolder row = (FeedAdapter.VideoViewHolder) feed[0].mRecyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("5", row.likeCount.getText().toString());

        new BasicMessageChannel<>(engine.getDartExecutor().getDartMessenger(), "com.cyrano.flutter/event", StringCodec.INSTANCE)
                .send("{\"eventName\":\"zan\",\"params\":{\"id\":\"vid1\",\"type\":\"1\",\"zanStatus\":\"1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", row.likeCount.getText().toString());
    }

    @Test
    public void preloadResourceAnswersTheThemeIconCachedAtAnEarlierStart() throws Exception {
        waitFor(() -> ThemeManager.getFirstCachedIcon() != null);
        String icon = ThemeManager.getFirstCachedIcon().localPath;
        launcher.pause().stop().destroy();
        launch();

        JSONObject answer = new JSONObject((String) call("com.cyrano.flutter/preload_resource", "getResource",
                Collections.singletonMap("type", "3")));
        assertEquals(icon, answer.getJSONObject("data").getString("path"));
    }
}
