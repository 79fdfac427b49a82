/*
 * Handles the reply to the recommended-user request that FeedLoadCallback sends when a refresh
 * returns no feed items, and decides which panel the follow page shows. A successful reply with
 * data hides the reload view, then either fills the user-card container from the "list" array or,
 * if that array is missing or empty, shows the follow-guide container instead. On failure both
 * containers are hidden and the reload view shows its error state. Every path ends by finishing
 * the refresh on the wrapped callback's layout, so the pull-to-refresh state always closes.
 */
package app.login;

import android.view.View;

import app.feed.model.UserCard;
import app.toast.ToastUtils;

import h.d.c.d_2;
import h.d.c.h_2;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：请求回调的具体实现类，
 *      用于实现当关注列表为空时，向用户推荐用户列表
 */
public class FallbackListCallback implements d_2 {

    /**
     * 成员变量
     */
    public final FeedLoadCallback feedLoadCallback;

    /**
     * 构造函数
     */
    public FallbackListCallback(FeedLoadCallback feedLoadCallback) {
        // The wrapped feed callback supplies both the fragment whose views are toggled and the
        // refresh layout to finish.
        this.feedLoadCallback = feedLoadCallback;
    }

    /**
     * 数据请求返回时的回调
     */
    @Override
    public void onFinished(h_2 event, Object data) {
        MtopResponse response = event.mtopResponse;
        // Data must be present as well as API success; a success with no data body takes the
        // failure branch and shows the error view.
        if (response.isApiSuccess() && response.getDataJsonObject() != null) {

            // 解析返回的推荐用户列表
            FollowVideoFragment.getReloadView(feedLoadCallback.followVideoFragment).hideAll();
            JSONArray array = response.getDataJsonObject().optJSONArray("list");
            if (array != null && array.length() > 0) {
                List<UserCard> result = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    result.add(new UserCard(object));
                }
                // 隐藏关注引导，显示推荐用户列表
                FollowVideoFragment.getFollowCardContainer(feedLoadCallback.followVideoFragment).setVisibility(View.GONE);
                FollowVideoFragment.getUserCardContainer(feedLoadCallback.followVideoFragment).setVisibility(View.VISIBLE);
                // Cards are parsed in array order, so the adapter shows them in the order the
                // server sent them.
                FollowVideoFragment.getUserCardAdapter(feedLoadCallback.followVideoFragment).setData(result);
            } else {
                // 推荐用户列表为空，仅显示关注引导
                FollowVideoFragment.getFollowCardContainer(feedLoadCallback.followVideoFragment).setVisibility(View.VISIBLE);
                FollowVideoFragment.getUserCardContainer(feedLoadCallback.followVideoFragment).setVisibility(View.GONE);
            }
        } else {
            // 请求失败
            if (response.isNetworkError()) {
                // A toast appears only for network errors; other failures only show the error
                // view.
                ToastUtils.showWarn(FollowVideoFragment.getActivityForUserCardError(feedLoadCallback.followVideoFragment), "").show();
            }
            FollowVideoFragment.getFollowCardContainer(feedLoadCallback.followVideoFragment).setVisibility(View.GONE);
            FollowVideoFragment.getUserCardContainer(feedLoadCallback.followVideoFragment).setVisibility(View.GONE);
            FollowVideoFragment.getReloadView(feedLoadCallback.followVideoFragment).showError();
        }
        feedLoadCallback.refreshLayout.finishRefresh();
    }
}
