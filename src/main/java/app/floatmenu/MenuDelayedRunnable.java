/*
 * Runnable that captures a TabBar and a position and passes both to TabBar.notifyTabChange when
 * run.
 */
package app.floatmenu;

public class MenuDelayedRunnable implements Runnable {
    private final TabBar tabBar;
    private final int position;

    public MenuDelayedRunnable(TabBar tabBar, int position) {
        this.tabBar = tabBar;
        this.position = position;
    }

    @Override
    public void run() {
        TabBar.notifyTabChange(this.tabBar, position);
    }
}
