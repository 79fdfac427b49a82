package dialog.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import app.ui.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** Confirm dialog: the builder's title and texts are shown, and the ok button reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class TextDialogBuilderTest {

    @Test
    public void okButtonReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        StandardDialog dialog = new TextDialogBuilder(activity, "确定清空所有贴纸?").showButtons()
                .setSecondaryText("取消").setOkText("清空")
                .setListener(new StandardDialog.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog d) {
                        calls.add("cancel");
                    }

                    @Override
                    public void onOk(Dialog d) {
                        calls.add("ok");
                        d.dismiss();
                    }
                }).create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("确定清空所有贴纸?", dialog.mTitleTv.getText().toString());
        assertEquals("清空", dialog.okButton.getText().toString());

        dialog.okButton.performClick();

        assertEquals(1, calls.size());
        assertEquals("ok", calls.get(0));
        assertFalse(dialog.isShowing());
    }
}
