/*
 * Restyles TabLayout tabs as selection changes: the selected tab shows its indicator and uses
 * text_color_1, an unselected tab hides it as INVISIBLE, keeping its space, and uses text_color_2.
 * Every tab needs a custom view holding views with ids indicator and text. Reselecting changes
 * nothing.
 */
package app.login;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import app.R;

/**
 * 说明：tab选中状态监听，
 *      切换tab的选中图标和文字颜色
 */
public class TabColorListener implements TabLayout.OnTabSelectedListener {

    /**
     * 成员变量
     */
    public final HomeFragment homeFragment;

    /**
     * 构造函数
     */
    public TabColorListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * tab没有被选中的状态
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // 更新切换图标和文字颜色
        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
        ((TextView) tab.getCustomView().findViewById(R.id.text)).setTextColor(homeFragment.getResources().getColor(R.color.text_color_2));
    }

    /**
     * tab被选中的状态
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // 更新切换图标和文字颜色
        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        ((TextView) tab.getCustomView().findViewById(R.id.text)).setTextColor(homeFragment.getResources().getColor(R.color.text_color_1));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
