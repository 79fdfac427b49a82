/*
 * Rotates the hint text in the home search switcher every five seconds by rescheduling message 0
 * through the fragment's handler; other message codes are ignored and stop nothing.
 */
package app.login;

import android.os.Handler;
import android.os.Message;

/**
 * 说明：定时器，用来给搜索框轮播文字切换的
 */
public class TextSwitchHandler extends Handler {

    /**
     * 成员变量
     */
    public final HomeFragment homeFragment;

    /**
     * 构造函数
     */
    public TextSwitchHandler(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * 显示下一个搜索提示词
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            HomeFragment.getAndIncrementIndex(homeFragment);
            // The index is incremented before the lookup and wrapped by modulo: with 3 words,
            // index 2 becomes 3 and shows word 0, then resets to 0. The word list must not be
            // empty.
            HomeFragment.getSearchSwitcher(homeFragment).setText(HomeFragment.getSearchWords(homeFragment).get(HomeFragment.getIndex(homeFragment) % HomeFragment.getSearchWords(homeFragment).size()));
            if (HomeFragment.getIndex(homeFragment) == HomeFragment.getSearchWords(homeFragment).size()) {
                HomeFragment.setIndex(homeFragment, 0);
            }
            homeFragment.handler.sendEmptyMessageDelayed(0, 5000L);
        }
    }
}
