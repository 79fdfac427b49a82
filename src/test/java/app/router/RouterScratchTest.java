package app.router;

import static org.junit.Assert.assertNotNull;

import com.alibaba.android.arouter.launcher.ARouter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterScratchTest {
    @Test
    public void initAndLookup() {
        Router.getRouter().init(RuntimeEnvironment.getApplication());
        assertNotNull(ARouter.getInstance().build("/arouter/service/interceptor").navigation());
    }
}
