/*
 * Handles the reply to a follow-feed request, either a first load or pull-to-refresh, or a
 * load-more, as chosen by the loadMore flag given at construction. Failed replies finish the
 * matching refresh or load-more state and, on refresh with an empty list, show the error view.
 * Successful replies parse the "list" array into feed items, keep the next-page hash id from the
 * last element, then append to or replace the adapter data. A refresh with no items clears the
 * list and chains a recommended-user request handled by FallbackListCallback, which finishes the
 * refresh itself.
 */
package app.login;

import android.text.TextUtils;
import android.view.View;

import com.cyrano.common.network.MTRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.feed.model.FeedItem2;
import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.request.BuswayRequests;
import app.toast.ToastUtils;

import h.d.c.d_2;
import h.d.c.h_2;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：请求回调的具体实现类，
 *      用于响应关注流的刷新请求和加载更多请求
 */
public class FeedLoadCallback implements d_2 {

    /**
     * 成员变量
     */
    public final FollowVideoFragment followVideoFragment;
    public final RefreshLayout refreshLayout;
    /**
     * Decides which finish call is made on refreshLayout: a load-more reply finishes load-more and
     * a refresh reply finishes refresh.
     */
    public final boolean loadMore;

    /**
     * 构造函数
     */
    public FeedLoadCallback(FollowVideoFragment followVideoFragment, boolean loadMore, RefreshLayout refreshLayout) {
        this.followVideoFragment = followVideoFragment;
        this.loadMore = loadMore;
        this.refreshLayout = refreshLayout;
    }

    /**
     * 数据请求返回时的回调
     */
    @Override
    public void onFinished(h_2 event, Object data) {

        MtopResponse response = event.Kga();
        if (response == null || !response.isApiSuccess()) {
            // response may be null, so the network check guards it; a null response is handled
            // like a failure without a toast.
            if (response != null && response.isNetworkError()) {
                ToastUtils.showWarn(FollowVideoFragment.getActivityForFeedError(followVideoFragment), "").show();
            }
            if (loadMore) {
                // 加载更多失败
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
                // The error view replaces the list only when nothing is shown yet; with existing
                // items the old list stays visible.
                if (FollowVideoFragment.getAdapter(followVideoFragment) != null && FollowVideoFragment.getAdapter(followVideoFragment).getItemCount() == 0) {
                    FollowVideoFragment.getReloadView(followVideoFragment).showError();
                }
            }
        } else {

            FollowVideoFragment.getReloadView(followVideoFragment).hideAll();
            if (response.getDataJsonObject() != null) {
                JSONArray array = response.getDataJsonObject().optJSONArray("list");
                if (array != null && array.length() > 0) {
                    ArrayList<FeedItem2> result = new ArrayList<>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.optJSONObject(i);
                        result.add(new FeedItem2(object));
                        // Only the last element's next_hash_id is kept; with 10 items the value
                        // from index 9 is used for the next page request.
                        if (i == size - 1) {
                            // 记录下一页请求的hash_id
                            FollowVideoFragment.setNextHashId(followVideoFragment, object.optString("next_hash_id"));
                        }
                    }
                    if (loadMore) {
                        // 加载更多
                        FollowVideoFragment.getAdapter(followVideoFragment).appendData(result);
                        // 根据是否还有下一页结束加载更多
                        if (TextUtils.isEmpty(FollowVideoFragment.getNextHashId(followVideoFragment))) {
                            // An empty or missing hash id means the last page, so further
                            // load-more is disabled.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    } else {
                        // 首次进入和下拉刷新
                        FollowVideoFragment.getAdapter(followVideoFragment).setData(result);
                        refreshLayout.finishRefresh();
                        // The follow guide is hidden once real feed items are shown.
                        FollowVideoFragment.getFollowCardContainer(followVideoFragment).setVisibility(View.GONE);
                        // 等RecyclerView完成布局后再自动播放
                        FollowVideoFragment.getRecyclerView(followVideoFragment).getViewTreeObserver().addOnGlobalLayoutListener(new LayoutOnceListener(this));
                    }
                } else if (loadMore) {
                    // 没有下一页，结束加载更多
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // 清空之前的列表数据
                    FollowVideoFragment.getAdapter(followVideoFragment).getItems().clear();
                    // Clearing the adapter's own list and notifying shows an empty list before the
                    // recommended-user request is made.
                    FollowVideoFragment.getAdapter(followVideoFragment).notifyDataSetChanged();
                    // 请求推荐的用户列表
                    MTRequest request = BuswayRequests.getRecommendUserList();
                    RequestBuilderWrapper wrapper = MtopRequestBuilder.getInstance().build(request);
                    wrapper.addListener(new FallbackListCallback(this));
                    // The request is stored in the fragment's list request slot; its callback
                    // reuses this object for the fragment and refresh layout.
                    FollowVideoFragment.setListRequest(followVideoFragment, wrapper.request());
                }
            }
        }
    }
}
