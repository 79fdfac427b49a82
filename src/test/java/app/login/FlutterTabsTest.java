package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import app.flutter.FlutterBridge;
import app.flutter.page.FlutterTabFragment;
import app.router.Router;

import com.cyrano.fragmentation.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The found, message and mine tabs of /main/tab host their Flutter container. */
@RunWith(RobolectricTestRunner.class)
public class FlutterTabsTest {

    @Test
    public void flutterTabsShowTheirContainer() {
        FlutterBridge.destroy();
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SupportActivity activity = controller.setup().get();

        MainTabFragment tab = (MainTabFragment) Router.getRouter().buildPath("/main/tab").fragment();
        activity.loadRootFragment(android.R.id.content, tab);
        shadowOf(Looper.getMainLooper()).idle();

        View[] buttons = {tab.foundTab, tab.messageTab, tab.mineTab};
        Class<?>[] pages = {FoundTabFragment.class, MessageFragment.class, MineFragment.class};
        String[] names = {"/main/tab/found", "/main/tab/message", "/main/tab/mine"};
        for (int i = 0; i < 3; i++) {
            buttons[i].performClick();
            // The tab left behind lets go of the shared engine 20 ms after it hides.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

            FlutterTabFragment page = (FlutterTabFragment) tab.fragments[i + 1];
            assertTrue(pages[i].isInstance(page));
            assertEquals(i + 1, tab.currentTab);
            assertFalse(page.isHidden());
            assertEquals(names[i], page.mPageName);
            assertTrue(names[i], page.flutterDelegate.getFlutterView().isAttachedToFlutterEngine());
        }
    }
}
