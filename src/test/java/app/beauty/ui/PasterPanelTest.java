package app.beauty.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.video.template.TemplateConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Record panel: with a 3 s timer, pressing record counts down and then asks the controller to start a segment. */
@RunWith(RobolectricTestRunner.class)
public class PasterPanelTest {

    @Test
    public void timerCountsDownThenStartsRecording() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> events = new ArrayList<>();
        final List<Object> starts = new ArrayList<>();
        PasterPanel panel = new PasterPanel(activity, activity, new TemplateConfig());
        panel.init(1, new ItemEquivalence() {
            @Override
            public boolean isEquivalent(int event, EventBundle input, EventBundle output) {
                events.add(event);
                if (event == 7) {
                    starts.add(input.get(EventKeys.START));
                }
                return true;
            }
        }, new TemplateConfig());
        PasterPanel.setCountdownSeconds(panel, 3);

        new ModeChangeListener(panel).onStateChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, PasterPanel.getCountdownView(panel).getVisibility());
        assertEquals("3", PasterPanel.getCountdownView(panel).getText().toString());
        assertTrue(!events.contains(7));

        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, PasterPanel.getCountdownView(panel).getVisibility());
        assertEquals(1, starts.size());
        assertEquals(Boolean.TRUE, starts.get(0));
    }
}
