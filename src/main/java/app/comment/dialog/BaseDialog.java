/*
 * A dialog base with no title bar and a transparent window background, so a subclass's own layout
 * draws everything visible; both constructors run the same setup.
 */
package app.comment.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * 弹窗基类：无标题栏、透明窗口背景，内容由子类的布局决定。
 */
public class BaseDialog extends android.app.Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        // This runs in the constructor, before any subclass calls setContentView, which Android
        // requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Guarded because getWindow can return null.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
