package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrano.fragmentation.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.router.Router;

@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {

    @Test
    public void mainTabLoadsFourTabsWithHomeShown() {
        ActivityController<SupportActivity> controller = Robolectric.buildActivity(SupportActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        SupportActivity activity = controller.setup().get();
        Router.getRouter().init(RuntimeEnvironment.getApplication());

        MainTabFragment tab = (MainTabFragment) Router.getRouter().buildPath("/main/tab").fragment();
        activity.loadRootFragment(android.R.id.content, tab);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, tab.currentTab);
        assertTrue(tab.fragments[0] instanceof HomeFragment);
        assertFalse(tab.fragments[0].isHidden());
        for (int i = 1; i < 4; i++) {
            assertTrue(tab.fragments[i].isHidden());
        }
    }
}
