package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.ServiceFacade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoReportTest {

    @After
    public void reset() {
        ServiceFacade.getInstance().setDownloadHelper(null);
    }

    @Test
    public void recordClickReachesTheHostCallbackOnTheMainThread() {
        final List<HashMap<String, Object>> events = new ArrayList<>();
        ServiceFacade.getInstance().setDownloadHelper(events::add);

        VideoReport.reportVideoRecordClick(1, 15000, "m1", null);
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        HashMap<String, Object> event = events.get(0);
        assertEquals("4", event.get("utType"));
        assertEquals("page_iflow_vplay_record", event.get("pageName"));
        assertEquals("record_click", event.get("controlName"));
        Map<?, ?> args = (Map<?, ?>) event.get("args");
        assertEquals("15000", args.get("duration"));
        assertEquals("m1", args.get("music_id"));
        assertEquals("", args.get("topic_id"));
    }
}
