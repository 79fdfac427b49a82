/*
 * Click listener that, when the given TabBar has a callback, calls that callback's isEquivalent
 * with 14 and two nulls, ignoring the clicked view.
 */
package app.floatmenu;

import android.view.View;

public class MenuButtonClickListener implements View.OnClickListener {
    private final TabBar tabBar;

    public MenuButtonClickListener(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public void onClick(View v) {
        if (TabBar.getCallback(this.tabBar) != null) {
            TabBar.getCallback(this.tabBar).isEquivalent(14, null, null);
        }
    }
}
