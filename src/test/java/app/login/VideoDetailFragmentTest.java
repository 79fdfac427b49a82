package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import app.base.BaseFragment;
import app.feed.model.FeedItem2;
import app.router.Router;
import com.cyrano.fragmentation.SupportActivity;
import com.cyrano.openbox.R;
import com.cyrano.openbox.video.SVideoPageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailFragmentTest {

    @Test
    public void videoRouteShowsPassedVideo() throws Exception {
        Router.getRouter().init(RuntimeEnvironment.getApplication()).setAppid("app").setHost("www.portal.example");
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        activity.loadRootFragment(R.id.container, new BaseFragment());
        shadowOf(Looper.getMainLooper()).idle();

        FeedItem2 item = new FeedItem2(new JSONObject(
                "{\"id\":\"i1\",\"type\":1,\"video_id\":\"vid1\",\"title\":\"a video\"}"));
        Router.getRouter().buildPath("/main/video")
                .withString("model", item.toJsonString())
                .addFromContext(activity);
        shadowOf(Looper.getMainLooper()).idle();

        VideoDetailFragment page = (VideoDetailFragment) activity.getTopFragment();
        assertEquals("vid1", page.videoId);
        assertEquals(1, page.adapter.getItemCount());
        assertEquals("vid1", page.adapter.getItem(0).videoId);
        assertTrue(SVideoPageView.getAdapter(page.videoPageView) == page.adapter);
    }
}
