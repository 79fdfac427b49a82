/*
 * Turns taps on follow-feed cards into actions: a like toggle applied to the UI before its server
 * request returns, video playback, navigation to detail, profile, topic, tag and material pages,
 * and analytics events. Every handler reaches list, view and player state through static accessors
 * of FollowVideoFragment, so it shares that fragment's adapter, recycler view and current playing
 * position. Most handlers that index the item list first compare the position with the item count.
 * Most events carry tabid "2"; video cards report a videoid and picture-text cards report a
 * graphicid.
 */
package app.login;

import android.view.View;

import app.R;
import app.analytics.Analytics;
import app.core.feed.adapter.ScrollAdapter;
import app.feed.model.FeedItem2;
import app.flutter.model.PagePosition;
import app.flutter.model.TrackEvent;
import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.request.ApiDescriptor;
import app.request.BuswayRequests;
import app.router.Router;
import app.toast.ToastUtils;

import com.cyrano.common.network.MTRequest;
import com.cyrano.openbox.flutter.FlutterService;

import h.d.c.d_2;
import h.d.c.h_2;

import org.greenrobot.eventbus.EventBus;

import mtopsdk.mtop.domain.MtopResponse;

import publish.FormatUtils;

/**
 * 说明：{@link ScrollAdapter.OnFeedActionListener} 接口的具体实现类，
 *      用于响应点赞、评论等点击操作
 */
public class FeedClickListener implements ScrollAdapter.OnFeedActionListener {

    /**
     * 成员变量
     */
    public final FollowVideoFragment followVideoFragment;

    /**
     * 构造函数
     */
    public FeedClickListener(FollowVideoFragment followVideoFragment) {
        // The fragment is the one source of the adapter, views, player and request slots that
        // every handler uses.
        this.followVideoFragment = followVideoFragment;
    }

    /**
     * 响应点赞按钮的点击操作
     *
     * @param position 点赞按钮在列表中的位置
     * @param isLike   {@code true}表示点赞，{@code false}表示取消点赞
     */
    @Override
    public void onLikeClick(final int position, final boolean isLike) {

        // 位置越界直接返回
        if (position >= FollowVideoFragment.getAdapter(followVideoFragment).getItemCount()) {
            // Positions at or past the item count are ignored; for example, position 5 in a 5-item
            // list returns here.
            return;
        }
        // 获取传入的点赞位置的数据实体
        final FeedItem2 feedItem = FollowVideoFragment.getAdapter(followVideoFragment).getItems().get(position);
        // 获取到点赞对应的ViewHolder
        final ScrollAdapter.BaseViewHolder holder =
                (ScrollAdapter.BaseViewHolder) FollowVideoFragment.getRecyclerView(followVideoFragment).findViewHolderForAdapterPosition(position);
        // 请求完成之前禁止再次点赞
        holder.setLikeClickable(false);
        // 使用户立刻看到点赞状态和点赞数字的结果
        feedItem.setZanNums(feedItem.zanNums + (feedItem.zanStatus ? -1 : 1));
        // The count is adjusted before the flag flips, so the delta uses the old status: a liked
        // card with 10 likes becomes 9 and unliked, an unliked card with 10 becomes 11 and liked.
        // The failure branch of the listener below repeats the same two steps to undo this.
        feedItem.zanStatus = !feedItem.zanStatus;
        holder.updateLikeState(feedItem.zanStatus, FormatUtils.formatCount(feedItem.zanNums));
        final String id;
        final int sourceType;
        // Video cards are liked by videoId with source type 1; every other card by its item id
        // with source type 3.
        if (feedItem.isVideo()) {
            id = feedItem.videoId;
            sourceType = 1;
        } else {
            id = feedItem.id;
            sourceType = 3;
        }
        // isLike is the caller's requested direction and is sent unchanged, while the local toggle
        // above is driven by the item's own zanStatus.
        MTRequest request = BuswayRequests.likeWithSource(id, sourceType, isLike);
        RequestBuilderWrapper wrapper = MtopRequestBuilder.getInstance().build(request);
        wrapper.addListener(new d_2() {

            @Override
            public void onFinished(h_2 apiEvent, Object o) {
                // The item and view holder used in this callback are the ones captured when the
                // tap happened.
                MtopResponse response = apiEvent.Kga();
                if (response.isApiSuccess()) {
                    // 点赞成功以后通知Flutter
                    TrackEvent event = new TrackEvent("");

                    // The event carries the already-toggled status, so "1" means the card is now
                    // liked; type is "1" for video and "2" for anything else.
                    event.addParam("zanStatus", feedItem.zanStatus ? "1" : "0");
                    event.addParam("", feedItem.getPlayableId());
                    event.addParam("type", feedItem.isVideo() ? "1" : "2");

                    // The same event instance goes first to FlutterService.openPage and then to
                    // subscribers on the default EventBus.
                    FlutterService.openPage(event);
                    // 通过事件总线发送点赞消息
                    EventBus.getDefault().post(event);
                } else {
                    // 请求失败，界面状态回到先前状态
                    feedItem.setZanNums(feedItem.zanNums + (feedItem.zanStatus ? -1 : 1));
                    // Running the same adjust-then-flip pair a second time restores both values: a
                    // card left at 11 and liked goes back to 10 and unliked.
                    feedItem.zanStatus = !feedItem.zanStatus;
                    holder.updateLikeState(feedItem.zanStatus, FormatUtils.formatCount(feedItem.zanNums));
                    // Like and unlike failures take the toast's activity from different fragment
                    // accessors; within each, one ret code shows the server's own message and
                    // every other code shows a fixed text.
                    if (isLike) {
                        if ("".equals(response.getRetCode())) {
                            String msg = response.getRetMsg();
                            ToastUtils.showError(FollowVideoFragment.getActivityForLikeError(followVideoFragment), msg).show();
                        } else {
                            ToastUtils.showError(FollowVideoFragment.getActivityForLikeFailure(followVideoFragment), "").show();
                        }

                    } else {
                        if ("".equals(response.getRetCode())) {
                            String msg = response.getRetMsg();
                            ToastUtils.showError(FollowVideoFragment.getActivityForUnlikeError(followVideoFragment), msg).show();
                        } else {
                            ToastUtils.showError(FollowVideoFragment.getActivityForUnlikeFailure(followVideoFragment), "").show();
                        }
                    }
                }
                // 成功失败均需要在请求结束后恢复点赞按钮
                holder.setLikeClickable(true);
            }
        });
        // 保存点赞请求
        FollowVideoFragment.setRefreshRequest(followVideoFragment, wrapper.request());

        // 埋点
        if (isLike) {// 点赞
            // This branch keys on type == 1 while the request above keys on isVideo(); both report
            // videoId for video and id otherwise.
            if (1 == feedItem.type) {   // 视频点赞
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.newEvent2101("Like_Click")
                                .putString("tabid", "2")
                                .putString("videoid", feedItem.videoId)
                                .putInt("type", feedItem.type)
                );
            } else {   // 图文点赞
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.newEvent2101("Like_Click")
                                .putString("tabid", "2")
                                .putString("graphicid", feedItem.id)
                                .putInt("type", feedItem.type)
                );
            }
        } else {  // 取消点赞
            // Unlike events mirror the like events under the name LikeCancel_Click with the same
            // fields.
            if (1 == feedItem.type) {   // 视频取消点赞
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.newEvent2101("LikeCancel_Click")
                                .putString("tabid", "2")
                                .putString("videoid", feedItem.videoId)
                                .putInt("type", feedItem.type)
                );
            } else {   // 图文取消点赞
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.newEvent2101("LikeCancel_Click")
                                .putString("tabid", "2")
                                .putString("graphicid", feedItem.id)
                                .putInt("type", feedItem.type)
                );
            }
        }
    }

    /**
     * 点击视频封面播放视频
     *
     * @param position  点击封面事件的列表所在位置
     * @param clickArea 点击区域，{@code true}上报为1，{@code false}上报为2
     */
    @Override
    public void onCoverClick(final int position, final boolean clickArea) {

        // 先停止当前正在播放的视频
        if (position != FollowVideoFragment.getCurrentPosition(followVideoFragment)) {
            // 如果播放的不是同一个视频，那么就可以将之前播放的视频停止播放了
            if (FollowVideoFragment.getVideoViewHolderOf(followVideoFragment, FollowVideoFragment.getCurrentPosition(followVideoFragment)) != null) {
                // Reached only when the tapped position differs from the playing one and a video
                // holder is still bound at the playing position; a tap on the playing card skips
                // the stop and goes straight to play.
                FollowVideoFragment.invokeStopCurrentVideo(followVideoFragment);
            }
        }

        // 将点击的item滚动到顶部
        View childView = FollowVideoFragment.getRecyclerView(followVideoFragment).getChildAt(position - FollowVideoFragment.getFirstVisiblePosition(followVideoFragment));
        // getChildAt takes an index among attached children, so the adapter position is offset by
        // the first visible position: position 7 with first visible 5 is child 2. A card that is
        // not attached yields null and no scroll happens.
        if (childView != null) {
            // Scrolling by the child's top offset brings its top edge to the top of the list; a
            // card already at the top scrolls by 0.
            FollowVideoFragment.getRecyclerView(followVideoFragment).smoothScrollBy(0, childView.getTop());
        }

        // 再让选中的视频卡片进行视频播放
        FollowVideoFragment.invokePlayVideoAt(followVideoFragment, position);

        // The videoid sent here comes from getPlayableId rather than videoId.
        FeedItem2 feedItem = FollowVideoFragment.getAdapter(followVideoFragment).getItems().get(position);
        Analytics.getInstance().trackEvent(
                Analytics.CustomEvent.newEvent2101("Video_Click")
                        .putString("tabid", "2")
                        .putString("videoid", feedItem.getPlayableId())
                        .putString("clickarea", clickArea ? "1" : "2")
                        .putInt("type", feedItem.type)
        );
    }

    /**
     * 点击图文封面进入图文详情
     *
     * @param position 点击了封面的卡片的位置信息
     */
    @Override
    public void onImageClick(final int position) {

        // 先获取相应位置的图文卡片信息
        if (position < FollowVideoFragment.getAdapter(followVideoFragment).getItemCount()) {
            // Out-of-range positions do nothing: neither the event nor the navigation happens.
            FeedItem2 feedItem = FollowVideoFragment.getAdapter(followVideoFragment).getItems().get(position);
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2101("Graphic_Click")
                            .putString("tabid", "2")
                            .putString("graphicid", feedItem.id)
                            .putInt("type", feedItem.type)
            );
            // 跳转到flutter的图文详情页
            Router.getRouter().buildPath("/flutter/graphic")
                    .withString("", feedItem.id)
                    .addTo(followVideoFragment);
        }
    }

    /**
     * 点击了视频／图文的标题，视频跳入视频页，图文跳入图文详情页
     *
     * @param position 点击标题所在的卡片位置
     */
    @Override
    public void onTitleClick(int position) {

        if (position < FollowVideoFragment.getAdapter(followVideoFragment).getItemCount()) {
            // Items are read as Object and type-checked, so an entry that is not a FeedItem2 is
            // ignored.
            Object object = FollowVideoFragment.getAdapter(followVideoFragment).getItems().get(position);
            if (object instanceof FeedItem2) {
                FeedItem2 feedItem = (FeedItem2) object;
                // Video titles open the native video page with the card serialized to JSON plus an
                // API descriptor (follow-list API, version 1.1, type 1); picture-text titles open
                // the Flutter detail page; cards that are neither do nothing.
                if (feedItem.isVideo()) {
                    Router.getRouter().buildPath("/main/video")
                            .withString("model", feedItem.toJsonString())
                            .withString("apiinfo", new ApiDescriptor("mtop.busway.video.video.getVideoFollowList").setApiVersion("1.1").putParam("type", "1").toJsonString())
                            .addTo(followVideoFragment);
                } else if (feedItem.isPictext()) {
                    // 跳转到flutter的图文详情页
                    Router.getRouter().buildPath("/flutter/graphic")
                            .withString("", feedItem.id)
                            .addTo(followVideoFragment);
                }
            }
        }
    }

    /**
     * 点击话题，打开对应话题的flutter页面
     */
    @Override
    public void onImagePageChanged(int position, int topicId) {
        if (position >= FollowVideoFragment.getAdapter(followVideoFragment).getItemCount()) {
            return;
        }
        FeedItem2 feedItem = FollowVideoFragment.getAdapter(followVideoFragment).getItems().get(position);
        // A topicId of 0 counts as no topic, so nothing is tracked or opened.
        if (feedItem != null && topicId != 0) {
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2101("Topic_Click")
                            .putString("videoid", feedItem.getPlayableId())
                            .putInt("type", feedItem.type)
                            .putInt("topicid", topicId)
            );

            Router.getRouter().buildPath("/flutter/topic")
                    .withInt("", topicId)
                    .addTo(followVideoFragment);
        }
    }

    /**
     * 点击卡片上的标签
     *
     * @param poiInfo 点击的tag的Info
     */
    @Override
    public void onRankTagClick(FeedItem2.PoiInfo poiInfo) {

        // A null poiInfo is ignored; otherwise the mark page opens for its pointId without any
        // analytics event.
        if (poiInfo != null) {
            Router.getRouter().buildPath("/flutter/mark")
                    .withString("", poiInfo.pointId)
                    .addTo(followVideoFragment);
        }
    }

    /**
     * 当前播放的视频音量开关切换
     *
     * @param isVolumeMute 是否静音
     * @param feedItem     当前视频
     */
    @Override
    public void onVolumeToggle(boolean isVolumeMute, FeedItem2 feedItem) {

        // With no player nothing happens, not even the icon update or the event.
        if (FollowVideoFragment.getVideoPlayer(followVideoFragment) != null) {
            FollowVideoFragment.getVideoPlayer(followVideoFragment).setMuted(isVolumeMute);
            // The holder is looked up at the player's current position, not from the item passed
            // in, so the icon follows the playing card.
            if (FollowVideoFragment.getVideoViewHolderOf(followVideoFragment, FollowVideoFragment.getCurrentPosition(followVideoFragment)) != null) {
                FollowVideoFragment.getVideoViewHolderOf(followVideoFragment, FollowVideoFragment.getCurrentPosition(followVideoFragment)).setVolumeState(isVolumeMute);
            }
            // A null item still mutes or unmutes the player; only the analytics are skipped.
            if (feedItem == null) {
                return;
            }
            // Only unmuting is tracked; muting sends no event.
            if (!isVolumeMute) {
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.newEvent2101("OpenVoice_Click")
                                .putString("videoid", feedItem.getPlayableId())
                                .putString("tabid", "2")
                                .putInt("type", feedItem.type)
                );
            }
        }
    }

    /**
     * 点击了评论,执行跳转到评论页的操作
     *
     * @param position       被点击卡片的位置
     * @param feedItem       被点击的卡片数据
     * @param isOpenKeyboard {@code true}表示直接打开键盘，{@code false}表示不打开键盘
     */
    @Override
    public void onComment(int position, FeedItem2 feedItem, boolean isOpenKeyboard) {

        // A null item, or a card that is neither video nor picture-text, skips analytics but still
        // reaches the event below.
        if (feedItem != null && feedItem.isVideo()) {
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2101("Comment_Click")
                            .putString("tabid", "2")
                            .putString("videoid", feedItem.videoId)
                            .putInt("type", feedItem.type)
            );
        } else if (feedItem != null && feedItem.isPictext()) {
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2101("Comment_Click")
                            .putString("tabid", "2")
                            .putInt("type", feedItem.type)
                            .putString("graphicid", feedItem.id)
            );
        }
        // Opening comments is not done here; it is left to EventBus subscribers of PagePosition,
        // and the position is recorded on the fragment before the event is posted.
        FollowVideoFragment.setPendingClickPosition(followVideoFragment, position);
        EventBus.getDefault().post(new PagePosition(position, feedItem, isOpenKeyboard));
    }

    /**
     * 点击了用户或话题
     *
     * @param userId 点击类型，1为用户，2为话题
     * @param type   卡片类型
     * @param id     视频/图文id或话题id
     * @param tpucid 用户id
     */
    @Override
    public void onAvatarClick(int userId, int type, String id, String tpucid) {

        // userId selects the kind of target: 1 opens the profile of tpucid, 2 opens the topic page
        // for id, and any other value does nothing.
        if (1 == userId) {
            Router.getRouter().buildPath("/flutter/profile")
                    .withString("", tpucid)
                    .addTo(followVideoFragment);

            // Profile taps are tracked only for card type 1 (with videoid) or 2 (with graphicid);
            // other types navigate without an event, and type is sent as a string here.
            if (1 == type) {
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.newEvent2101("UserInfor_Click")
                                .putString("tabid", "2")
                                .putString("tpucid", tpucid)
                                .putString("videoid", id)
                                .putString("type", String.valueOf(type))
                );
            } else if (2 == type) {
                Analytics.getInstance().trackEvent(
                        Analytics.CustomEvent.newEvent2101("UserInfor_Click")
                                .putString("tabid", "2")
                                .putString("tpucid", tpucid)
                                .putString("graphicid", id)
                                .putString("type", String.valueOf(type))
                );
            }

        } else if (2 == userId) {
            // 话题点击
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2101("Topic_Click")
                            .putString("topicid", id)
                            .putString("tabid", "2")
            );

            // The topic id goes to the router as a string here, whereas onImagePageChanged passes
            // it as an int.
            Router.getRouter().buildPath("/flutter/topic")
                    .withString("", id)
                    .addTo(followVideoFragment);
        }
    }

    /**
     * 点击了标签
     *
     * @param poiInfo 标签信息
     */
    @Override
    public void onTagGroupClick(FeedItem2.PoiInfo poiInfo) {
        // Same behaviour as onRankTagClick: a null poiInfo is ignored, otherwise the mark page
        // opens for its pointId.
        if (poiInfo != null) {
            Router.getRouter().buildPath("/flutter/mark")
                    .withString("", poiInfo.pointId)
                    .addTo(followVideoFragment);
        }
    }

    /**
     * 点击了素材标签
     *
     * @param material 素材信息
     */
    @Override
    public void onMusicTagClick(FeedItem2.Material material) {
        // A null material is ignored; otherwise both its id and its type are passed to the
        // material contents page.
        if (material != null) {
            Router.getRouter().buildPath("/flutter/markmaterialcontents")
                    .withString("", material.materialId)
                    .withInt("type", material.type)
                    .addTo(followVideoFragment);
        }
    }

    /**
     * 点击了标题中提到的用户，跳转到其个人页
     *
     * @param feedItem 卡片信息
     * @param hashId   被提到用户的tpucid
     */
    @Override
    public void onTopicClick(FeedItem2 feedItem, String hashId) {

        // Opens the profile of the mentioned user given by hashId; feedItem must not be null
        // because its type is read before anything else.
        if (1 == feedItem.type) {             //视频
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2101("TitleRemind_Click")
                            .putString("tpucid", hashId)
                            .putString("tabid", "2")
                            .putString("videoid", feedItem.videoId)
                            .putInt("type", feedItem.type)
            );
        } else {                               //图文
            Analytics.getInstance().trackEvent(
                    Analytics.CustomEvent.newEvent2101("TitleRemind_Click")
                            .putString("tpucid", hashId)
                            .putString("tabid", "2")
                            .putString("graphicid", feedItem.id)
                            .putInt("type", feedItem.type)
            );
        }

        Router.getRouter().buildPath("/flutter/profile")
                .withString("", hashId)
                .addTo(followVideoFragment);
    }

    /**
     * 点击了标签，不可跳转时给出提示
     *
     * @param poiInfo 标签信息
     */
    @Override
    public void onCheckInTagClick(FeedItem2.PoiInfo poiInfo) {

        // Only points for which isPoiType1 is true open the mark page; a null poiInfo or any other
        // point type shows a warning toast with a string resource instead.
        if (poiInfo != null && poiInfo.isPoiType1()) {
            Router.getRouter().buildPath("/flutter/mark")
                    .withString("", poiInfo.pointId)
                    .addTo(followVideoFragment);
        } else {
            ToastUtils.showWarn(FollowVideoFragment.getFragmentActivity(followVideoFragment), FollowVideoFragment.getFragmentContext(followVideoFragment).getString(R.string.hint_user_profile_fans_empty)).show();
        }
    }
}
