package app.toast;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import com.cyrano.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void warnToastShowsItsText() {
        Toast toast = ToastUtils.showWarn(RuntimeEnvironment.getApplication(), "请检查网络连接");
        toast.show();

        assertEquals(toast, ShadowToast.getLatestToast());
        TextView text = toast.getView().findViewById(R.id.text);
        assertEquals("请检查网络连接", text.getText().toString());
    }
}
