/*
 * Contract a list item view implements to reset, uncover, or host content.
 */
package app.template.player;

import android.view.View;

/**
 * Item状态回调
 */

public interface ItemStateCallback {

    void resetState();

    void hideCover();

    /** 替换itemView而子布局 */
    void showCustomView(View view);
}
