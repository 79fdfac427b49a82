/*
 * Reads the clicked view's tag and, only when it is an Integer, passes it as the position to
 * TabBar.selectTab; any other tag is ignored.
 */
package app.floatmenu;

import android.view.View;

public class MenuTagClickListener implements View.OnClickListener {
    private final TabBar tabBar;

    public MenuTagClickListener(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            int pos = (int) v.getTag();
            TabBar.selectTab(this.tabBar, pos);
        }
    }
}
