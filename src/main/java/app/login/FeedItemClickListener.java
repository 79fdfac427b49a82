/*
 * Handles the FeedAdapter.FeedActionListener callbacks for the cards of a RecommendFragment's
 * recommend feed. Most handlers resolve the card from the adapter's item list by position. Each
 * handler logs an Analytics custom event and then routes to a page through Router, posts a request
 * on EventBus, or sends an Mtop request. Follow and like update the model and view holder at once,
 * and the response listener reverts them when the call fails. Several handlers also send a hotfeed
 * StatEvent, but only when the item carries recoInfo.
 */
package app.login;

import android.net.Uri;
import android.text.TextUtils;

import com.cyrano.openbox.flutter.FlutterService;

import app.analytics.Analytics;
import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.toast.ToastUtils;
import app.feed.adapter.FeedAdapter;
import app.flutter.model.BrowserRequest;
import app.flutter.model.PagePosition;
import app.flutter.model.TrackEvent;
import app.feed.model.ActivityRecommend;
import app.feed.model.ConfigInfo;
import app.feed.model.FeedItem2;
import app.feed.model.ItemList;
import app.feed.model.RecommendCart;
import app.request.ApiDescriptor;
import app.request.BuswayRequests;
import app.router.Router;
import app.net.transport.StatEvent;
import publish.FormatUtils;

import h.d.c.d_2;

import java.util.UUID;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;
import com.cyrano.openbox.R;

/**
 * Handles clicks on the cards of the home recommend feed.
 */
public class FeedItemClickListener implements FeedAdapter.FeedActionListener {
    /**
     * The fragment whose adapter, recycler view, player and request slots every handler reaches
     * through RecommendFragment's static accessors. The listener keeps no other state.
     */
    private final RecommendFragment fragment;

    public FeedItemClickListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowClick(int position) {
        // Precondition: position must index a FeedAdapter.FeedItem whose data is a FeedItem2.
        // These casts take that for granted, and only a null data is screened out below.
        final FeedItem2 data = (FeedItem2) ((FeedAdapter.FeedItem) RecommendFragment.getAdapter(fragment).getItemList().get(position)).data;
        if (null != data) {
            final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Follow_Click");
            clickEvent.putString("videoid", data.getPlayableId());
            clickEvent.putInt("type", data.type);
            clickEvent.putString("tpucid", data.ucid);
            // guidestatus is "1" when followAppearNum is positive (e.g. 2 gives "1") and "2" for
            // zero or less.
            clickEvent.putString("guidestatus", data.followAppearNum > 0 ? "1" : "2");
            Analytics.getInstance().trackEvent(clickEvent);
            // The holder is looked up now and captured by the response lambda, so a rollback
            // updates this same holder object.
            final FeedAdapter.BaseViewHolder holder = (FeedAdapter.BaseViewHolder) RecommendFragment.getRecyclerView(fragment).findViewHolderForAdapterPosition(position);
            // The model and the button show "followed" before the server answers. The listener
            // below sets both back to false when the API call is not successful.
            data.isFollow = true;
            holder.setFollowState(true);

            final RequestBuilderWrapper requestBuilder = MtopRequestBuilder.getInstance().build(BuswayRequests.followUser(data.ucid, true));
            final d_2 listener = (response, message) -> {
                final MtopResponse mtopResponse = response.mtopResponse;
                if (!mtopResponse.isApiSuccess()) {
                    if ("".equals(mtopResponse.getRetCode())) {
                        ToastUtils.showError(RecommendFragment.getHostFragmentActivity(fragment), mtopResponse.getRetMsg()).show();
                    }
                    data.isFollow = false;
                    holder.setFollowState(false);
                } else {
                    ToastUtils.showError(RecommendFragment.getAttachedActivity(fragment), "").show();
                }
            };
            requestBuilder.addListener(listener);
            // The value returned by request() is stored in the fragment's follow-request slot.
            RecommendFragment.setFollowRequest(fragment, requestBuilder.request());

            // Only items with recoInfo send this hotfeed event. A fresh random UUID is put into
            // every send.
            if (null != data.recoInfo) {
                final StatEvent event = StatEvent.get("hotfeed");
                event.setLabel("card");
                event.setCategory("follow");
                event.setAction("follow");
                event.put("item_id", data.recoInfo.itemId);
                event.put("people_id", data.ucid);
                event.put("reco_id", data.recoInfo.recoId);
                event.put("item_type", data.recoInfo.itemType);
                event.put("reco_tm", data.recoInfo.recoTm);
                event.put("", UUID.randomUUID().toString());
                event.put("page", "Page_Unboxing_Home");
                event.put("", "Unboxing.Home");
                event.putTime();
                event.putNetwork();
                event.setDeferred(true);
                event.send();
            }
        }
    }

    @Override
    public void onLikeClick(int position, boolean like) {
        // Positions at or past the item count are ignored; for example, a count of 5 rejects
        // position 5. The entry must also wrap a FeedItem2, or the call returns.
        if (position >= RecommendFragment.getAdapter(fragment).getItemCount()) {
            return;
        }

        final FeedAdapter.FeedItem entry = (FeedAdapter.FeedItem) RecommendFragment.getAdapter(fragment).getItemList().get(position);
        if (null == entry || null == entry.data || !(entry.data instanceof FeedItem2)) {
            return;
        }
        final FeedItem2 feedItem2 = (FeedItem2) entry.data;
        final FeedAdapter.BaseViewHolder feedViewHolder = (FeedAdapter.BaseViewHolder) RecommendFragment.getRecyclerView(fragment).findViewHolderForAdapterPosition(position);

        // Disabled here and re-enabled at the end of the response lambda, after both the success
        // and the failure branch.
        feedViewHolder.setLikeEnabled(false);
        // The count moves toward the new state before the status flips. Example: zanNums 10 with
        // zanStatus false becomes 11 and true; zanNums 11 with zanStatus true becomes 10 and
        // false.
        feedItem2.setZanNums(feedItem2.zanNums + (feedItem2.zanStatus ? -1 : 1));
        feedItem2.zanStatus = !feedItem2.zanStatus;

        feedViewHolder.setLikeState(feedItem2.zanStatus, FormatUtils.formatCount(feedItem2.zanNums));

        final String id;
        final int idType;
        if (feedItem2.isVideo()) {
            id = feedItem2.videoId;
            idType = 1; // 视频 ID 类型。
        } else {
            id = feedItem2.id;
            idType = 3; // 图文 ID 类型。
        }
        // like comes straight from the caller. The server call and the analytics below follow that
        // flag, not the toggled zanStatus.
        final RequestBuilderWrapper requestBuilder = MtopRequestBuilder.getInstance().build(BuswayRequests.likeWithSource(id, idType, like));
        requestBuilder.addListener((d_2) (response, message) -> {
            // Here the MtopResponse is obtained through response.Kga(), while onFollowClick reads
            // the mtopResponse field.
            final MtopResponse mtopResponse = response.Kga();

            // Running the same toggle again restores the earlier state. From 11 and true it
            // returns to 10 and false, and the holder shows the restored values.
            if (!mtopResponse.isApiSuccess()) {
                feedItem2.setZanNums(feedItem2.zanNums + (feedItem2.zanStatus ? -1 : 1));
                feedItem2.zanStatus = !feedItem2.zanStatus;
                feedViewHolder.setLikeState(feedItem2.zanStatus, FormatUtils.formatCount(feedItem2.zanNums));
                // The like and unlike branches differ only in which fragment accessor or context
                // supplies the toast's context.
                if (like) {
                    if ("".equals(mtopResponse.getRetCode())) {
                        ToastUtils.showError(RecommendFragment.getCurrentActivity(fragment), mtopResponse.getRetMsg()).show();
                    } else {
                        ToastUtils.showError(RecommendFragment.getOwnerActivity(fragment), "").show();
                    }
                } else {
                    if ("".equals(mtopResponse.getRetCode())) {
                        ToastUtils.showError(fragment.getContext(), mtopResponse.getRetMsg()).show();
                    } else {
                        ToastUtils.showError(RecommendFragment.getBaseActivity(fragment), "").show();
                    }
                }
            } else {
                //调用openbox发送点赞的变化给Flutter
                final TrackEvent event = new TrackEvent("");
                // The status sent is the already toggled one: "1" for liked, "0" otherwise. type
                // is "1" for video and "2" for anything else.
                event.addParam("zanStatus", feedItem2.zanStatus ? "1" : "0");
                event.addParam("",feedItem2.getPlayableId());
                event.addParam("type",feedItem2.isVideo()?"1":"2");
                FlutterService.openPage(event);
                // The same TrackEvent instance is passed to FlutterService.openPage and then
                // posted to EventBus subscribers.
                EventBus.getDefault().post(event);
            }
            // Reached after either branch, so the button is enabled again whether the like stood
            // or was rolled back.
            feedViewHolder.setLikeEnabled(true);
        });
        // The value returned by request() is kept in the fragment's like-request slot.
        RecommendFragment.setLikeRequest(fragment, requestBuilder.request());

        if(like){
            // Types 1 and 3 are logged with videoid from getPlayableId, and every other type with
            // graphicid from id. The unlike branch below uses the same split under
            // LikeCancel_Click.
            if (1 == feedItem2.type || 3 == feedItem2.type) {
                final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Like_Click");
                clickEvent.putString("tabid", "1");
                clickEvent.putString("videoid", feedItem2.getPlayableId());
                clickEvent.putInt("type", feedItem2.type);
                Analytics.getInstance().trackEvent(clickEvent);
            } else {
                final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Like_Click");
                clickEvent.putString("tabid", "1");
                clickEvent.putString("graphicid", feedItem2.id);
                clickEvent.putInt("type", feedItem2.type);
                Analytics.getInstance().trackEvent(clickEvent);
            }
            // Like and unlike each send a hotfeed event only when recoInfo is present. Category
            // and action are "like" for a like and "dislike" for an unlike.
            if(feedItem2.recoInfo != null) {
                final StatEvent event = StatEvent.get("hotfeed");
                event.setLabel("card");
                event.setCategory("like");
                event.setAction("like");
                event.put("item_id", feedItem2.recoInfo.itemId);
                event.put("people_id", feedItem2.ucid);
                event.put("reco_id", feedItem2.recoInfo.recoId);
                event.put("item_type", feedItem2.recoInfo.itemType);
                event.put("reco_tm", feedItem2.recoInfo.recoTm);
                event.put("", UUID.randomUUID().toString());
                event.put("page", "Page_Unboxing_Home");
                event.put("", "Unboxing.Home");
                event.putTime();
                event.putNetwork();
                event.setDeferred(true);
                event.send();
            }
        }else{
            if (1 == feedItem2.type || 3 == feedItem2.type) {
                final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("LikeCancel_Click");
                clickEvent.putString("tabid", "1");
                clickEvent.putString("videoid", feedItem2.getPlayableId());
                clickEvent.putInt("type", feedItem2.type);
                Analytics.getInstance().trackEvent(clickEvent);
            } else {
                final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("LikeCancel_Click");
                clickEvent.putString("tabid", "1");
                clickEvent.putString("graphicid", feedItem2.id);
                clickEvent.putInt("type", feedItem2.type);
                Analytics.getInstance().trackEvent(clickEvent);
            }
            if(feedItem2.recoInfo != null) {
                final StatEvent event = StatEvent.get("hotfeed");
                event.setLabel("card");
                event.setCategory("dislike");
                event.setAction("dislike");
                event.put("item_id", feedItem2.recoInfo.itemId);
                event.put("people_id", feedItem2.ucid);
                event.put("reco_id", feedItem2.recoInfo.recoId);
                event.put("item_type", feedItem2.recoInfo.itemType);
                event.put("reco_tm", feedItem2.recoInfo.recoTm);
                event.put("", UUID.randomUUID().toString());
                event.put("page", "Page_Unboxing_Home");
                event.put("", "Unboxing.Home");
                event.putTime();
                event.putNetwork();
                event.setDeferred(true);
                event.send();
            }
        }
    }

    @Override
    public void onCoverClick(int position, boolean defaultScreen) {
        // Same guard as onLikeClick: out-of-range positions and entries that do not wrap a
        // FeedItem2 are ignored.
        if (position >= RecommendFragment.getAdapter(fragment).getItemCount()) {
            return;
        }
        final FeedAdapter.FeedItem entry = (FeedAdapter.FeedItem) RecommendFragment.getAdapter(fragment).getItemList().get(position);
        if (null == entry || null == entry.data || !(entry.data instanceof FeedItem2)) {
            return;
        }

        final FeedItem2 feedItem2 = (FeedItem2) entry.data;
        // Every Router jump in this class is preceded by setEndStatus with "3". The BrowserRequest
        // posts on EventBus are not.
        RecommendFragment.setEndStatus(fragment, "3");
        Router.RouteBuilder recommendRouteBuilder = Router.getRouter().buildPath("/main/video");
        // The video page gets the whole item as JSON, a reco value, and an apiinfo string. That
        // string describes a version 1.0 getRecommendListByTag call, with the item's tags as a
        // JSON array and scroll set to 1.
        recommendRouteBuilder.withString("model", feedItem2.toJsonString());
        recommendRouteBuilder.withString("reco", "im-home");
        final ApiDescriptor descriptor = new ApiDescriptor("mtop.busway.video.video.getRecommendListByTag").setApiVersion("1.0");
        descriptor.putParam("tag", FormatUtils.toJsonArray(feedItem2.tags).toString());
        descriptor.putParam("scroll", 1);
        recommendRouteBuilder.withString("apiinfo", descriptor.toJsonString());
        // In every route here, addTo(fragment) is called last, after all extras are attached.
        recommendRouteBuilder.addTo(fragment);
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Video_Click");
        clickEvent.putString("tabid", "1");
        clickEvent.putString("videoid", feedItem2.getPlayableId());
        // clickarea is "1" when defaultScreen is true and "2" otherwise.
        clickEvent.putString("clickarea", defaultScreen ? "1" : "2");
        clickEvent.putInt("type", feedItem2.type);
        Analytics.getInstance().trackEvent(clickEvent);

        if(feedItem2.recoInfo != null) {
            final StatEvent event = StatEvent.get("hotfeed");
            event.setLabel("card");
            event.setCategory("");
            event.setAction("");
            event.put("item_id", feedItem2.recoInfo.itemId);
            event.put("reco_id", feedItem2.recoInfo.recoId);
            event.put("item_type", feedItem2.recoInfo.itemType);
            event.put("reco_tm", feedItem2.recoInfo.recoTm);
            // pos comes from the fragment's lookup of the item, not from the adapter position
            // passed in.
            event.put("pos", String.valueOf(RecommendFragment.getPositionOf(fragment, feedItem2)));
            event.put("", UUID.randomUUID().toString());
            event.put("page", "Page_Unboxing_Home");
            event.put("", "Unboxing.Home");
            event.putTime();
            event.putNetwork();
            event.setDeferred(true);
            event.send();
        }
    }

    @Override
    public void onRetry() {
        // Logged with no item fields, and the hot topic page is opened with no extras.
        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("MoreTopic_Click"));
        RecommendFragment.setEndStatus(fragment, "3");
        Router.getRouter().buildPath("/flutter/hottopic").addTo(fragment);
    }

    @Override
    public void onPageSelected(int position, int pageId) {
        // Same position and FeedItem2 guard as the other card handlers.
        if (position >= RecommendFragment.getAdapter(fragment).getItemCount()) {
            return;
        }
        final FeedAdapter.FeedItem entry = (FeedAdapter.FeedItem) RecommendFragment.getAdapter(fragment).getItemList().get(position);
        if (null == entry || null == entry.data || !(entry.data instanceof FeedItem2)) {
            return;
        }
        final FeedItem2 feedItem2 = (FeedItem2) entry.data;
        // pageId goes only into the analytics event. The graphic page is opened with the item id
        // alone.
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Picture_Click");
        clickEvent.putString("tabid", "1");
        clickEvent.putString("graphicid", feedItem2.id);
        clickEvent.putInt("pageid", pageId);
        clickEvent.putInt("type", feedItem2.type);
        Analytics.getInstance().trackEvent(clickEvent);
        RecommendFragment.setEndStatus(fragment, "3");
        final Router.RouteBuilder jumpPictureDetailBuilder = Router.getRouter().buildPath("/flutter/graphic");
        jumpPictureDetailBuilder.withString("", feedItem2.id);
        jumpPictureDetailBuilder.addTo(fragment);

        if(feedItem2.recoInfo != null) {
            final StatEvent event = StatEvent.get("hotfeed");
            event.setLabel("card");
            event.setCategory("");
            event.setAction("");
            event.put("item_id", feedItem2.recoInfo.itemId);
            event.put("reco_id", feedItem2.recoInfo.recoId);
            event.put("item_type", feedItem2.recoInfo.itemType);
            event.put("reco_tm", feedItem2.recoInfo.recoTm);
            event.put("pos", String.valueOf(RecommendFragment.getPositionOf(fragment, feedItem2)));
            event.put("", UUID.randomUUID().toString());
            event.put("page", "Page_Unboxing_Home");
            event.put("", "Unboxing.Home");
            event.putTime();
            event.putNetwork();
            event.setDeferred(true);
            event.send();
        }
    }

    @Override
    public void onProgressChanged(int position, int topicId) {
        if (position >= RecommendFragment.getAdapter(fragment).getItemCount()) {
            return;
        }
        final FeedAdapter.FeedItem entry = (FeedAdapter.FeedItem) RecommendFragment.getAdapter(fragment).getItemList().get(position);
        // A topicId of 0 ends the call before any event or navigation, just like a bad position or
        // entry.
        if (null == entry || 0 == topicId || null == entry.data || !(entry.data instanceof FeedItem2)) {
            return;
        }
        final FeedItem2 feedItem2 = (FeedItem2) entry.data;
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Topic_Click");
        clickEvent.putString("videoid", feedItem2.getPlayableId());
        clickEvent.putInt("type", feedItem2.type);
        clickEvent.putInt("topicid", topicId);
        Analytics.getInstance().trackEvent(clickEvent);
        RecommendFragment.setEndStatus(fragment, "3");
        final Router.RouteBuilder jumpTopicDetailBuilder = Router.getRouter().buildPath("/flutter/topic");
        // The topic id is passed as an int extra here. onPageItemClick and onAvatarClick pass
        // topic ids to the same path as strings.
        jumpTopicDetailBuilder.withInt("", topicId);
        jumpTopicDetailBuilder.addTo(fragment);
    }

    @Override
    public void onTitleClick(int position) {
        if (position >= RecommendFragment.getAdapter(fragment).getItemCount()) {
            return;
        }
        final FeedAdapter.FeedItem entry = (FeedAdapter.FeedItem) RecommendFragment.getAdapter(fragment).getItemList().get(position);
        if (null == entry || null == entry.data || !(entry.data instanceof FeedItem2)) {
            return;
        }

        // A title tap logs Text_Click and opens the same graphic page as onPageSelected, without a
        // page id.
        final FeedItem2 feedItem2 = (FeedItem2) entry.data;
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Text_Click");
        clickEvent.putString("tabid", "1");
        clickEvent.putString("graphicid", feedItem2.id);
        clickEvent.putInt("type", feedItem2.type);
        Analytics.getInstance().trackEvent(clickEvent);
        RecommendFragment.setEndStatus(fragment, "3");
        final Router.RouteBuilder jumpPictureDetailBuilder = Router.getRouter().buildPath("/flutter/graphic");
        jumpPictureDetailBuilder.withString("", feedItem2.id);
        jumpPictureDetailBuilder.addTo(fragment);

        if(feedItem2.recoInfo != null) {
            final StatEvent event = StatEvent.get("hotfeed");
            event.setLabel("card");
            event.setCategory("");
            event.setAction("");
            event.put("item_id", feedItem2.recoInfo.itemId);
            event.put("reco_id", feedItem2.recoInfo.recoId);
            event.put("item_type", feedItem2.recoInfo.itemType);
            event.put("reco_tm", feedItem2.recoInfo.recoTm);
            event.put("pos", String.valueOf(RecommendFragment.getPositionOf(fragment, feedItem2)));
            event.put("", UUID.randomUUID().toString());
            event.put("page", "Page_Unboxing_Home");
            event.put("", "Unboxing.Home");
            event.putTime();
            event.putNetwork();
            event.setDeferred(true);
            event.send();
        }
    }

    @Override
    public void onVolumeToggle(boolean volume, FeedItem2 feedItem2) {
        // Nothing happens without a player. With one, the flag goes to the player's setMuted and
        // to the holder at the playing position, which is looked up twice through the fragment.
        if (null != RecommendFragment.getVideoPlayer(fragment)) {
            RecommendFragment.getVideoPlayer(fragment).setMuted(volume);
            if (null != RecommendFragment.getViewHolderOf(fragment, RecommendFragment.getPlayingPosition(fragment))) {
                RecommendFragment.getViewHolderOf(fragment, RecommendFragment.getPlayingPosition(fragment)).setVolumeOn(volume);
            }
            // A null item still gets the mute change above and only skips the analytics.
            if (null == feedItem2) {
                return;
            }
            // OpenVoice_Click is logged only when the flag is false, the same value just passed to
            // setMuted. Calls with true log nothing.
            if (!volume) {
                final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("OpenVoice_Click");
                clickEvent.putString("videoid", feedItem2.getPlayableId());
                clickEvent.putString("tabid", "1");
                clickEvent.putInt("type", feedItem2.type);
                Analytics.getInstance().trackEvent(clickEvent);
            }
        }
    }

    @Override
    public void onItemCommentClick(int position, Object favorite, boolean deletedStatus) {
        // favorite is cast without a type check, so it must be a FeedItem2 or null.
        final FeedItem2 feedItem2 = (FeedItem2) favorite;
        // Videos are logged with videoId and picture-text items with id. A null item, or one that
        // is neither kind, logs nothing but still reaches the steps below.
        if (null != feedItem2 && feedItem2.isVideo()) {
            final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Comment_Click");
            clickEvent.putString("tabid", "1");
            clickEvent.putString("videoid", feedItem2.videoId);
            clickEvent.putInt("type", feedItem2.type);
            Analytics.getInstance().trackEvent(clickEvent);
        } else if (null != feedItem2 && feedItem2.isPictext()) {
            final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Comment_Click");
            clickEvent.putString("tabid", "1");
            clickEvent.putInt("type", feedItem2.type);
            clickEvent.putString("graphicid", feedItem2.id);
            Analytics.getInstance().trackEvent(clickEvent);
        }
        // The position is stored on the fragment first. It is then posted on EventBus as a
        // PagePosition, together with the item, which may be null, and deletedStatus.
        RecommendFragment.setClickedPosition(fragment, position);
        EventBus.getDefault().post(new PagePosition(position, feedItem2, deletedStatus));
    }

    @Override
    public void onTagFlowClick(FeedItem2.PoiInfo poiInfo) {
        if (null != poiInfo) {
            RecommendFragment.setEndStatus(fragment, "3");
            final Router.RouteBuilder jumpPoiDetailBuilder = Router.getRouter().buildPath("/flutter/mark");
            jumpPoiDetailBuilder.withString("", poiInfo.pointId);
            jumpPoiDetailBuilder.addTo(fragment);
        }
    }

    @Override
    public void onPageItemClick(int position, ItemList.ListItem listItem) {
        // topicspace is one-based: position 0 is logged as 1, and position 4 as 5.
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Topic_Click");
        clickEvent.putString("topicid", listItem.id);
        clickEvent.putString("tabid", "1");
        clickEvent.putString("topicpostion", "1");
        clickEvent.putInt("topicspace", position + 1);
        Analytics.getInstance().trackEvent(clickEvent);

        // A non-empty locationUrl is opened by posting a BrowserRequest instead of routing to the
        // topic page. In that case the end status is left unchanged.
        if (!TextUtils.isEmpty(listItem.locationUrl)) {
            EventBus.getDefault().post(new BrowserRequest(listItem.locationUrl));
        } else {
            RecommendFragment.setEndStatus(fragment, "3");
            final Router.RouteBuilder jumpTopicDetailBuilder = Router.getRouter().buildPath("/flutter/topic");
            jumpTopicDetailBuilder.withString("", listItem.id);
            jumpTopicDetailBuilder.addTo(fragment);
        }

        // Unlike the card handlers, this hotfeed event carries no pos, page, people_id or UUID
        // fields.
        if(listItem.recoInfo != null) {
            final StatEvent event = StatEvent.get("hotfeed");
            event.setLabel("card");
            event.setCategory("");
            event.setAction("");
            event.put("item_id", listItem.recoInfo.itemId);
            event.put("reco_id", listItem.recoInfo.recoId);
            event.put("item_type", listItem.recoInfo.itemType);
            event.put("reco_tm", listItem.recoInfo.recoTm);
            event.putTime();
            event.putNetwork();
            event.setDeferred(true);
            event.send();
        }
    }

    @Override
    public void onMentionClick(FeedItem2 feedItem2, String ucid) {
        // feedItem2 must be non-null, since its type is read first. Types 1 and 3 log videoId and
        // every other type logs id; either way, the profile of the mentioned ucid opens.
        if (1 == feedItem2.type || 3 == feedItem2.type) {
            final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("TitleRemind_Click");
            clickEvent.putString("tpucid", ucid);
            clickEvent.putString("tabid", "1");
            clickEvent.putString("videoid", feedItem2.videoId);
            clickEvent.putInt("type", feedItem2.type);
            Analytics.getInstance().trackEvent(clickEvent);
        } else {
            final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("TitleRemind_Click");
            clickEvent.putString("tpucid", ucid);
            clickEvent.putString("tabid", "1");
            clickEvent.putString("graphicid", feedItem2.id);
            clickEvent.putInt("type", feedItem2.type);
            Analytics.getInstance().trackEvent(clickEvent);
        }
        RecommendFragment.setEndStatus(fragment, "3");
        final Router.RouteBuilder jumpProfileBuilder = Router.getRouter().buildPath("/flutter/profile");
        jumpProfileBuilder.withString("", ucid);
        jumpProfileBuilder.addTo(fragment);
    }

    @Override
    public void onAvatarClick(int resoutceType, int itemType, String itemId, String ucid) {
        // resoutceType 1 opens the profile of ucid and logs by itemType: 1 or 3 with videoid, 2 or
        // 4 with graphicid, and any other type with no event. resoutceType 2 treats itemId as a
        // topic id. Any other value does nothing.
        if (1 == resoutceType) {
            RecommendFragment.setEndStatus(fragment, "3");
            final Router.RouteBuilder jumpProfileBuilder = Router.getRouter().buildPath("/flutter/profile");
            jumpProfileBuilder.withString("", ucid);
            jumpProfileBuilder.addTo(fragment);
            if (1 == itemType || 3 == itemType) {
                final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("UserInfor_Click");
                clickEvent.putString("tabid", "1");
                clickEvent.putString("tpucid", ucid);
                clickEvent.putString("videoid", itemId);
                clickEvent.putInt("type", itemType);
                Analytics.getInstance().trackEvent(clickEvent);
            } else if (2 == itemType || 4 == itemType) {
                final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("UserInfor_Click");
                clickEvent.putString("tabid", "1");
                clickEvent.putString("tpucid", ucid);
                clickEvent.putString("graphicid", itemId);
                clickEvent.putInt("type", itemType);
                Analytics.getInstance().trackEvent(clickEvent);
            }
        } else if (2 == resoutceType) {
            final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Topic_Click");
            clickEvent.putString("topicid", itemId);
            clickEvent.putString("tabid", "1");
            Analytics.getInstance().trackEvent(clickEvent);
            RecommendFragment.setEndStatus(fragment, "3");
            final Router.RouteBuilder jumpTopicDetailBuilder = Router.getRouter().buildPath("/flutter/topic");
            jumpTopicDetailBuilder.withString("", itemId);
            jumpTopicDetailBuilder.addTo(fragment);
        }
    }

    @Override
    public void onBannerClick(int position, ConfigInfo.ActivityItem activityItem) {
        // The click is logged before the bounds check below, so an out-of-range position is still
        // tracked.
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Banner_Click");
        clickEvent.putString("opid", String.valueOf(activityItem.getId()));
        clickEvent.putString("pageid", String.valueOf(position));
        Analytics.getInstance().trackEvent(clickEvent);

        // position selects the image from the item's list. With 3 images, positions 0 to 2 go on
        // and 3 stops here. Only an image with a non-empty jump URL posts a BrowserRequest.
        if (null != activityItem.getImages() && position < activityItem.getImages().size()) {
            final ConfigInfo.ActivityItem.ImageInfo imageInfo = (ConfigInfo.ActivityItem.ImageInfo) activityItem.getImages().get(position);
            if (null != imageInfo && !TextUtils.isEmpty(imageInfo.getJumpUrl()) && !TextUtils.isEmpty(imageInfo.getJumpUrl())) {
                EventBus.getDefault().post(new BrowserRequest(imageInfo.getJumpUrl()));
            }
        }
    }

    @Override
    public void onActivityClick(ActivityRecommend activityItem) {
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("ActivityRecommend_Click");
        clickEvent.putString("opid", String.valueOf(activityItem.getId()));
        Analytics.getInstance().trackEvent(clickEvent);

        // The activity's link is parsed and routed as a URI with buildUri, rather than a fixed
        // path.
        final Uri uri = Uri.parse(activityItem.getLink());
        RecommendFragment.setEndStatus(fragment, "3");
        Router.getRouter().buildUri(uri).addTo(fragment);
    }

    @Override
    public void onSectionClick(RecommendCart.CartSection cartSection) {
        final Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("MarkRecommend_Click");
        // The same section id is logged under both opid and markid, and is then passed to the mark
        // page.
        clickEvent.putString("opid", String.valueOf(cartSection.getInfo().getId()));
        clickEvent.putString("markid", String.valueOf(cartSection.getInfo().getId()));
        Analytics.getInstance().trackEvent(clickEvent);

        RecommendFragment.setEndStatus(fragment, "3");
        final Router.RouteBuilder jumpTopicDetailBuilder = Router.getRouter().buildPath("/flutter/mark");
        jumpTopicDetailBuilder.withString("", cartSection.getInfo().getId());
        jumpTopicDetailBuilder.addTo(fragment);
    }

    @Override
    public void onMarkTagTabClick(FeedItem2.PoiInfo poi) {
        // Only POIs for which isPoiType1 is true open the mark page. Others get a warning toast
        // with the poi_no_detail string.
        if (poi.isPoiType1()) {
            RecommendFragment.setEndStatus(fragment, "3");
            final Router.RouteBuilder jumpPoiDetailBuilder = Router.getRouter().buildPath("/flutter/mark");
            jumpPoiDetailBuilder.withString("", poi.pointId);
            jumpPoiDetailBuilder.addTo(fragment);
        } else {
            ToastUtils.showWarn(
                    RecommendFragment.getContextActivity(fragment),
                    RecommendFragment.getParentActivity(fragment).getString(R.string.poi_no_detail)
            ).show();
        }
    }

    @Override
    public void onMarkTagClick(FeedItem2.PoiInfo poi) {
        // Unlike onMarkTagTabClick, this opens the mark page for any non-null POI without checking
        // its type.
        if (null != poi) {
            RecommendFragment.setEndStatus(fragment, "3");
            final Router.RouteBuilder jumpPoiDetailBuilder = Router.getRouter().buildPath("/flutter/mark");
            jumpPoiDetailBuilder.withString("", poi.pointId);
            jumpPoiDetailBuilder.addTo(fragment);
        }
    }

    @Override
    public void onMusicTagClick(FeedItem2.Material material) {
        // Null materials are ignored. Otherwise the page gets materialId as a string extra and the
        // material's type as an int extra.
        if (null != material) {
            RecommendFragment.setEndStatus(fragment, "3");
            final Router.RouteBuilder musicDetailBuilder = Router.getRouter().buildPath("/flutter/markmaterialcontents");
            musicDetailBuilder.withString("", material.materialId);
            musicDetailBuilder.withInt("type", material.type);
            musicDetailBuilder.addTo(fragment);
        }
    }
}
