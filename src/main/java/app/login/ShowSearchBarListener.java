/*
 * Animation listener for expanding the search bar: when the animation ends, it marks the
 * HomeFragment's search bar as visible and its animation as no longer running, using
 * HomeFragment's static setters.
 */
package app.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 说明：搜索框展开动画结束后，记录搜索框已显示
 */
public class ShowSearchBarListener extends AnimatorListenerAdapter {

    /**
     * 成员变量
     */
    public final HomeFragment homeFragment;

    /**
     * 构造函数
     */
    public ShowSearchBarListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        HomeFragment.setSearchBarVisible(homeFragment, true);
        HomeFragment.setRunning(homeFragment, false);
    }
}
