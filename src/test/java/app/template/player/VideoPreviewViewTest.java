package app.template.player;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.effect.model.Material;
import app.effect.model.ResourceItem;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Template picker: a loaded template list fills the pager (one page each) and the thumbnails, and a thumbnail tap turns the pager. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewViewTest {

    @Test
    public void listLoadsIntoPagerAndThumbnailTapSelectsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> events = new ArrayList<>();
        VideoPreviewView view = new VideoPreviewView(activity, new ItemEquivalence() {
            @Override
            public boolean isEquivalent(int event, EventBundle input, EventBundle output) {
                events.add(event);
                return true;
            }
        }, null);
        activity.setContentView(view);
        assertEquals(Integer.valueOf(19), events.get(0));

        List<Material> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Material m = new Material();
            m.id = "t" + i;
            List<Material> subs = new ArrayList<>();
            ResourceItem video = new ResourceItem();
            video.id = "v" + i;
            subs.add(video);
            m.setSubMaterials(subs);
            list.add(m);
        }
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.FLAG, true);
        bundle.put(EventKeys.RESULT, list);
        view.test(44, bundle, null);

        assertEquals(3, VideoPreviewView.getPageAdapter(view).getCount());
        assertEquals(4, VideoPreviewView.getThumbnailAdapter(view).getCount());
        assertEquals("v0", VideoPreviewView.getPageAdapter(view).getItem(0).getId());

        new TemplateItemClickListener(view).onItemClick(null, null, 3, 3);
        assertEquals(2, VideoPreviewView.getViewPager(view).getCurrentItem());
    }
}
