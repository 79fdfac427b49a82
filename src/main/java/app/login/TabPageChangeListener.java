/*
 * Keeps the home TabLayout in step with the ViewPager: when a page is selected, the tab at the
 * same index is selected and a SwitchTab_Click event is tracked. Tab and page counts must match,
 * since getTabAt returns null for an index with no tab.
 */
package app.login;

import android.support.v4.view.ViewPager;

import app.analytics.Analytics;

/**
 * 说明：{@link ViewPager.OnPageChangeListener} 接口的具体实现类，
 *      翻页时选中对应的tab
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * 成员变量
     */
    public final HomeFragment homeFragment;

    /**
     * 构造函数
     */
    public TabPageChangeListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * 设置选中
     */
    @Override
    public void onPageSelected(int position) {
        HomeFragment.getTabLayout(homeFragment).getTabAt(position).select();
        // 埋点
        // 一级首页tab切换
        Analytics.getInstance().trackEvent(
                Analytics.CustomEvent.newEvent2101("SwitchTab_Click")
        );
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
