/*
 * Tracks a UserCard_Display event with the card's user id each time a recommended-user page is
 * selected, reading cards from the fragment's user card adapter; scroll callbacks do nothing.
 */
package app.login;

import android.support.v4.view.ViewPager;

import app.analytics.Analytics;
import app.feed.model.UserCard;

import java.util.List;

/**
 * 说明：{@link ViewPager.OnPageChangeListener} 接口的具体实现类，
 *      用于监听推荐用户卡片翻页的变化情况
 */
public class UserCardPageListener implements ViewPager.OnPageChangeListener {

    /**
     * 成员变量
     */
    public final FollowVideoFragment followVideoFragment;

    /**
     * 构造函数
     */
    public UserCardPageListener(FollowVideoFragment followVideoFragment) {
        this.followVideoFragment = followVideoFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 卡片被选中时的回调
     *
     * @param position 当前处于选中状态的卡片的位置
     */
    @Override
    public void onPageSelected(int position) {

        // 上报当前选中的卡片的推荐用户id
        List<UserCard> result = FollowVideoFragment.getUserCardAdapter(followVideoFragment).getItems();
        // The pager position indexes the adapter's item list directly, so pages must map one to
        // one onto that list; a null card sends no event.
        UserCard userCard = result.get(position);
        if (userCard != null) {
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2201("UserCard_Display")
                            .putString("tpucid", userCard.getUcid())
            );
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
