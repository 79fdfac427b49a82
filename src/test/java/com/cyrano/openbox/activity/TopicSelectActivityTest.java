package com.cyrano.openbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.feed.model.VideoSummary;
import app.testing.LocalServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Topic picker: recommended topics come from a gateway on this machine; a tap returns the topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicSelectActivityTest {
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
        server.handle("/gw/", exchange -> {
            String body = exchange.getRequestURI().getPath().contains("topic.getrecommendlist")
                    ? "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"next_hash_id\":\"\",\"list\":["
                    + "{\"id\":\"t1\",\"title\":\"旅行\",\"video_nums\":12},{\"id\":\"t2\",\"title\":\"美食\",\"video_nums\":3}]}}"
                    : "{\"ret\":[\"FAIL_SYS_API_NOT_FOUNDED::no\"],\"data\":{}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
    }

    @Test
    public void tappedTopicIsReturned() throws Exception {
        ActivityController<TopicSelectActivity> controller = Robolectric.buildActivity(TopicSelectActivity.class).setup();
        TopicSelectActivity activity = controller.get();
        for (int i = 0; i < 100 && activity.topicAdapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, activity.topicAdapter.getItemCount());

        activity.mRecyclerView.measure(0, 0);
        activity.mRecyclerView.layout(0, 0, 1080, 1920);
        activity.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        VideoSummary topic = data.getParcelableExtra("topic");
        assertNotNull(topic);
        assertEquals("t2", topic.getId());
        assertEquals("美食", topic.getTitle());
    }
}
