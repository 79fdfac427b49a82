/*
 * Animation listener for collapsing the search bar: when the animation ends, it marks the
 * HomeFragment's search bar as hidden and its animation as no longer running, using HomeFragment's
 * static setters.
 */
package app.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 说明：搜索框收起动画结束后，记录搜索框已隐藏
 */
public class HideSearchBarListener extends AnimatorListenerAdapter {

    /**
     * 成员变量
     */
    public final HomeFragment homeFragment;

    /**
     * 构造函数
     */
    public HideSearchBarListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        HomeFragment.setSearchBarVisible(homeFragment, false);
        HomeFragment.setRunning(homeFragment, false);
    }
}
