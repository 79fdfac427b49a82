package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.ACache;
import app.feed.adapter.FeedAdapter;
import app.feed.model.ActivityRecommend;
import app.feed.model.FeedItem2;
import app.feed.model.RecommendCart;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    @Test
    public void recommendPageBecomesFeedRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecommendFragment fragment = new RecommendFragment();
        fragment.adapter = new FeedAdapter(app);
        fragment.pageCache = ACache.get(app, "test");
        JSONObject page = new JSONObject("{\"list\":["
                + "{\"card_type\":1,\"type\":1,\"id\":\"v1\",\"video_id\":\"vid1\",\"title\":\"a video\"},"
                + "{\"card_type\":3,\"id\":\"op1\",\"title\":\"activity\",\"link\":\"openbox://x\"},"
                + "{\"card_type\":2,\"list\":[]},"
                + "{\"card_type\":9}]}");

        fragment.parseVideoList(page, false);

        // the unknown card type 9 is dropped
        assertEquals(3, fragment.adapter.getItemList().size());
        assertEquals(1, fragment.adapter.getItemViewType(0));
        assertEquals("vid1", ((FeedItem2) fragment.adapter.getItemList().get(0).data).videoId);
        assertTrue(fragment.adapter.getItemList().get(1).data instanceof ActivityRecommend);
        assertEquals("openbox://x", ((ActivityRecommend) fragment.adapter.getItemList().get(1).data).getLink());
        assertTrue(fragment.adapter.getItemList().get(2).data instanceof RecommendCart);
        assertEquals(1, fragment.adapter.getDataItems().size());
    }
}
