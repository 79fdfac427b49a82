package app.router;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import app.base.BaseFragment;
import app.base.SupportFragment;
import app.login.NetErrorFragment;
import com.cyrano.fragmentation.SupportActivity;
import com.cyrano.openbox.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void routeOpensItsFragmentAndCloseGoesBack() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        SupportFragment root = new BaseFragment();
        activity.loadRootFragment(R.id.container, root);
        shadowOf(Looper.getMainLooper()).idle();

        // The route table written by arouter-compiler leads ARouter from the path to the page.
        Router.getRouter().buildPath("/main/neterror").addFromContext(activity);
        shadowOf(Looper.getMainLooper()).idle();

        NetErrorFragment page = (NetErrorFragment) activity.getTopFragment();
        assertTrue(page.isSupportVisible());
        assertSame(container, page.getView().getParent());
        assertTrue(root.isHidden());

        // The page's close button pops it: the root page is on top again.
        page.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(root, activity.getTopFragment());
        assertFalse(root.isHidden());
    }
}
