package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import app.feed.adapter.FeedAdapter;
import app.login.HomeFragment;
import app.login.MainTabFragment;
import app.login.RecommendFragment;
import com.cyrano.openbox.MainActivity;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The launcher whose recommend feed, served by a LocalServer, holds one video row; the user taps the row's share ("more") button. */
public final class FeedRowMenu {
    private FeedRowMenu() {
    }

    /**
     * Serves the feed list with Nia's video "one" (id vid1, cover at the server's /cover.jpg, which it does not serve)
     * and every other gateway call with an empty page, starts the launcher and taps the row's share button.
     * Returns the launcher; the more menu is ShadowDialog.getLatestDialog().
     */
    public static ActivityController<MainActivity> open(LocalServer server) throws Exception {
        String row = "{\"list\":[{\"card_type\":1,\"type\":1,\"source\":1,\"id\":\"v1\",\"video_id\":\"vid1\",\"ucid\":\"u9\","
                + "\"nickname\":\"Nia\",\"title\":\"one\",\"width\":720,\"height\":1280,\"poster_url\":\"" + server.base() + "/cover.jpg\"}]}";
        server.handle("/gw/", exchange -> {
            String data = exchange.getRequestURI().getPath().contains("/mtop.busway.video.video.getlist/") ? row : "{}";
            byte[] bytes = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        RecommendFragment page = null;
        for (int i = 0; i < 100 && (page == null || page.adapter == null || page.adapter.getItemCount() != 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            HomeFragment home = (HomeFragment) ((MainTabFragment) launcher.get().getTopFragment()).fragments[0];
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment) {
                    page = (RecommendFragment) f;
                }
            }
        }
        page.mRecyclerView.scrollToPosition(1); // the topics header stands above the row
        shadowOf(Looper.getMainLooper()).idle();
        ((FeedAdapter.VideoViewHolder) page.mRecyclerView.findViewHolderForAdapterPosition(1)).share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }
}
