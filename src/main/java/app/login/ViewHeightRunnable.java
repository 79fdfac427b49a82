/*
 * Copies the search bar's current height into the fragment; getHeight is 0 before layout, so the
 * value is only useful when this runs after layout.
 */
package app.login;

/**
 * 说明：记录 {@link HomeFragment} 搜索框view的高度
 */
public class ViewHeightRunnable implements Runnable {

    /**
     * 成员变量
     */
    public final HomeFragment homeFragment;

    /**
     * 构造函数
     */
    public ViewHeightRunnable(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * 更新view高度
     */
    @Override
    public void run() {
        HomeFragment.setSearchBarHeight(homeFragment, HomeFragment.getSearchBar(homeFragment).getHeight());
    }
}
