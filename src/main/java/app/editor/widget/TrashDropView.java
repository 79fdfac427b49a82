/*
 * Builds a drop target for deletion: a translucent dark strip holding a horizontally centered
 * trash icon and hint text. The caller switches it between idle and highlighted states with
 * setTrashHighlighted, which swaps both the background color and the icon.
 */
package app.editor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

public class TrashDropView extends LinearLayout {
    public ImageView trashIcon;
    public TextView hintText;
    public LinearLayout container;

    public TrashDropView(Context context) {
        super(context);
        setBackgroundColor(0x30000000);
        setOrientation(HORIZONTAL);
        initView();
    }

    public final void initView() {
        container = new LinearLayout(getContext());
        container.setOrientation(HORIZONTAL);
        // 设置容器布局参数
        LayoutParams containerParams = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        // This margin, and the icon's size and margin below, are raw pixels rather than dp, so
        // they look smaller on denser screens.
        containerParams.topMargin = 28;
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(container, containerParams);
        
        trashIcon = new ImageView(getContext());
        //垃圾桶图标
        LayoutParams trashParams = new LayoutParams(40, 40);
        trashParams.rightMargin = 5;
        trashParams.gravity = Gravity.CENTER_VERTICAL;
        trashIcon.setImageResource(R.drawable.close_trash);
        container.addView(trashIcon, trashParams);
        //提示文本
        hintText = new TextView(getContext());
        LayoutParams textParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT, 
            LayoutParams.WRAP_CONTENT);
        hintText.setText("拖动此处删除");
        textParams.gravity = Gravity.CENTER_VERTICAL;
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        hintText.setTextColor(Color.WHITE);
        container.addView(hintText, textParams);
        
    }

    // 根据是否高亮改变背景颜色和图标
    public void setTrashHighlighted(boolean highlight) {
        int trashIconResId = highlight ? R.drawable.open_trash : R.drawable.close_trash;
        // The highlighted state uses opaque red and the open icon. The unhighlighted state
        // restores exactly the translucent color and closed icon set at construction, so the two
        // states can alternate any number of times.
        int bgColor = highlight ? 0xFFFF0000 : 0x30000000;
        
        setBackgroundColor(bgColor);
        trashIcon.setImageResource(trashIconResId);
    }
}
