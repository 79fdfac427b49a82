package app.core.feed.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyrano.openbox.widget.CustomHorizontalScrollView;
import com.cyrano.openbox.widget.CustomViewPager;
import com.cyrano.openbox.widget.ExpandableTextView;
import com.cyrano.openbox.widget.TagFlowLayout;
import com.cyrano.openbox.widget.viewpagerindicator.LinePageIndicator;
import com.elverix.falcon2.R;

import app.image.ImageRequest;
import app.image.ImageOptions;
import app.analytics.Analytics;
import app.util3.FastClickUtil;
import app.util3.ScreenUtils;
import app.feed.model.FeedItem2;
import app.feed.adapter.BannerPagerAdapter;
import app.feed.adapter.ItemAnimatorListener;
import app.feed.adapter.ItemAnimatorListenerAlt;
import app.feed.adapter.PositionClickSpan;
import app.feed.adapter.ScrollDirectionListener;
import app.feed.adapter.UserClickSpan;
import app.comment.dialog.LoginRequiredEvent;
import publish.FormatUtils;
import app.account.Session;
import app.account.UserInfo;
import app.share.ShareUrlBuilder;
import app.card.Card;
import app.card.VideoActionDialog;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScrollAdapter extends RecyclerView.Adapter {

    public List<FeedItem2> items;
    public OnFeedActionListener listener;
    public Typeface typeface;

    public boolean volumeOn = true;

    public Context mContext;

    public ScrollAdapter(Context context) {
        mContext = context;
        items = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fzqkb.ttf");
    }

    public static OnFeedActionListener getListener(ScrollAdapter adapter) {
        return adapter.listener;
    }

    public static boolean isVolumeOn(ScrollAdapter adapter) {
        return adapter.volumeOn;
    }

    public List<FeedItem2> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= getItemCount()) {
            return 0;
        }
        return items.get(position).type;
    }

    public static final int FONT_SIZE_DEFAULT = 14;

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        Context context = viewHolder.itemView.getContext();
        FeedItem2 feedItem = items.get(position);
        int itemViewType = viewHolder.getItemViewType();
        if (itemViewType == 2) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;
            String url = null;
            if (feedItem.source == 1) {
                url = feedItem.avatar;
                holder.name.setText(TextUtils.isEmpty(feedItem.nickname) ? ("桃夭" + feedItem.ucid) : feedItem.nickname);
                holder.avatar.setOnClickListener(v -> {
                    if (!FastClickUtil.isDoubleClick() && listener != null) {
                        listener.onAvatarClick(1, 2, feedItem.id, feedItem.ucid);
                    }
                });
            } else if (feedItem.source == 2) {
                if (feedItem.topicInfo != null) {
                    url = feedItem.topicInfo.img;
                    holder.name.setText("#" + feedItem.topicInfo.title);
                    holder.avatar.setOnClickListener(v -> {
                        if (!FastClickUtil.isDoubleClick() && listener != null) {
                            // 话题
                            listener.onAvatarClick(2, 2, feedItem.topicInfo.id, feedItem.ucid);
                        }
                    });
                }
            }
            holder.name.setTypeface(typeface);
            ImageRequest imageLoader = new ImageRequest();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.setCircleCrop();
            optionsBuilder.setPlaceholderRes(R.drawable.avatar_placeholder);
            imageLoader.load(context, url, optionsBuilder.build());
            imageLoader.into(holder.avatar);

            if (feedItem.userTitleList != null && !feedItem.userTitleList.isEmpty()) {
                // 目前仅显示第一位专家称号
                FeedItem2.UserTitle userTitle = feedItem.userTitleList.get(0);
                if (userTitle == null || TextUtils.isEmpty(userTitle.bigIcon)) {
                    holder.expertIcon.setVisibility(View.GONE);
                } else {
                    holder.expertIcon.setVisibility(View.VISIBLE);
                    ImageRequest iconLoader = new ImageRequest();
                    iconLoader.loadUrl(mContext, userTitle.bigIcon);
                    iconLoader.into(holder.expertIcon);
                    holder.expertIcon.setOnClickListener(v -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Expert1_Click");
                        event.putString("tpucid", feedItem.ucid);
                        analytics.trackEvent(event);
                    });
                }
            } else {
                holder.expertIcon.setVisibility(View.GONE);
            }
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(feedItem.viewTime);
            holder.title.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            holder.title.setContentTextColor(context.getResources().getColor(R.color.text_color_1));
            holder.title.setExpansionTextColor(context.getResources().getColor(R.color.text_color_2));
            holder.title.setExpansionLineColor(context.getResources().getColor(R.color.text_color_2));
            holder.title.setContentTextSize(FONT_SIZE_DEFAULT);
            holder.title.setExpansionTextSize(FONT_SIZE_DEFAULT);
            holder.title.setMaxLine(4);
            holder.title.setText(buildTitleText(context, position, feedItem));
            holder.title.getTextView().setOnClickListener(v -> {
                if (holder.title.getTextView().getSelectionStart() == -1 && holder.title.getTextView().getSelectionEnd() == -1) {
                    if (listener != null) {
                        listener.onTitleClick(position);
                    }
                }
            });
            if (feedItem.poiInfo == null) {
                if (feedItem.materials == null || feedItem.materials.isEmpty()) {
                    holder.tagContainer.setVisibility(View.GONE);
                } else {
                    holder.tagContainer.setVisibility(View.VISIBLE);
                    bindTags(holder.tagContainer, feedItem);
                }
            } else {
                holder.tagContainer.setVisibility(View.VISIBLE);
                bindTags(holder.tagContainer, feedItem);
            }
            holder.share.setText(feedItem.shareNums != 0 ? FormatUtils.formatCount(feedItem.shareNums) : "分享");
            holder.comment.setText(FormatUtils.formatCount(feedItem.commentNums));
            holder.likeButton.setImageResource(feedItem.zanStatus ? R.drawable.icon_list_like_on : R.drawable.icon_list_like_off);
            holder.likeCount.setText(FormatUtils.formatCount(feedItem.zanNums));
            holder.share.setOnClickListener(v -> {
                // 分享面板的操作位
                int actions = 7;
                if (feedItem.isVideo()) {
                    if (!feedItem.isPublic) {
                        if (feedItem.ucid == null || !feedItem.ucid.equals(UserInfo.getUcid())) {
                            actions = 6;
                        }
                    }
                } else {
                    actions = 6;
                }
                Card card = new Card();
                if (feedItem.isVideo()) {
                    actions |= 8;
                }
                if (feedItem.isVideo()) {
                    if (feedItem.coScreenInfo != null && !TextUtils.isEmpty(feedItem.coScreenInfo.videoId)) {
                        actions |= 0x10;
                    }
                }
                card.setTitle(feedItem.nickname + "的古桃");
                card.setDesc(feedItem.title);
                card.setThumb(feedItem.getCoverUrl());
                card.setUrl(ShareUrlBuilder.buildVideoShareUrl(feedItem.type, feedItem.getPlayableId()));
                Card.CardAction cardAction = new Card.CardAction(actions);
                cardAction.setSource(feedItem.type);
                cardAction.setId(feedItem.getPlayableId());
                cardAction.setUcId(feedItem.ucid);
                cardAction.setNickname(feedItem.nickname);
                cardAction.setCoScreenInfo(feedItem.coScreenInfo);
                cardAction.setRecoInfo(feedItem.recoInfo);
                card.setAction(cardAction);
                new VideoActionDialog(context, card).show();
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Share_Click");
                event.putString("graphicid", feedItem.id);
                event.putInt("type", feedItem.type);
                analytics.trackEvent(event);
            });
            holder.comment.setOnClickListener(v -> {
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onComment(position, feedItem, true);
                }
            });
            holder.likeButton.setOnClickListener(v -> {
                if (!Session.isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onLikeClick(position, !feedItem.zanStatus);
                }
            });
            if (feedItem.imgs == null || feedItem.imgs.isEmpty()) {
                holder.viewPager.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.viewPager.setVisibility(View.VISIBLE);
                if (feedItem.imgs.size() > 1) {
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.indicator.setVisibility(View.GONE);
                }
                BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(context);
                holder.viewPager.setAdapter(bannerPagerAdapter);
                bannerPagerAdapter.setData(feedItem.imgs);
                holder.indicator.setViewPager(holder.viewPager);
                holder.indicator.setCurrentItem(0);
                bannerPagerAdapter.setClickListener(() -> {
                    if (listener != null) {
                        listener.onImageClick(position);
                    }
                });
            }
        } else {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            String url = null;
            if (feedItem.source == 1) {
                url = feedItem.avatar;
                videoViewHolder.name.setText(TextUtils.isEmpty(feedItem.nickname) ? ("桃夭" + feedItem.ucid) : feedItem.nickname);
                videoViewHolder.avatar.setOnClickListener(v -> {
                    if (!FastClickUtil.isDoubleClick() && listener != null) {
                        listener.onAvatarClick(1, 1, feedItem.videoId, feedItem.ucid);
                    }
                });
            } else if (feedItem.source == 2) {
                if (feedItem.topicInfo != null) {
                    url = feedItem.topicInfo.img;
                    videoViewHolder.name.setText("#" + feedItem.topicInfo.title);
                    videoViewHolder.avatar.setOnClickListener(v -> {
                        if (!FastClickUtil.isDoubleClick() && listener != null) {
                            // 话题
                            listener.onAvatarClick(2, 1, feedItem.topicInfo.id, feedItem.ucid);
                        }
                    });
                }
            }
            videoViewHolder.name.setTypeface(typeface);
            ImageRequest imageLoader = new ImageRequest();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.setCircleCrop();
            optionsBuilder.setPlaceholderRes(R.drawable.avatar_placeholder);
            imageLoader.load(context, url, optionsBuilder.build());
            imageLoader.into(videoViewHolder.avatar);
            if (feedItem.userTitleList != null && !feedItem.userTitleList.isEmpty()) {
                // 目前仅显示第一位专家称号
                FeedItem2.UserTitle userTitle = feedItem.userTitleList.get(0);
                if (userTitle == null || TextUtils.isEmpty(userTitle.bigIcon)) {
                    videoViewHolder.expertIcon.setVisibility(View.GONE);
                } else {
                    videoViewHolder.expertIcon.setVisibility(View.VISIBLE);
                    ImageRequest iconLoader = new ImageRequest();
                    iconLoader.loadUrl(mContext, userTitle.bigIcon);
                    iconLoader.into(videoViewHolder.expertIcon);
                    videoViewHolder.expertIcon.setOnClickListener(v -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Expert1_Click");
                        event.putString("tpucid", feedItem.ucid);
                        analytics.trackEvent(event);
                    });
                }
            } else {
                videoViewHolder.expertIcon.setVisibility(View.GONE);
            }
            videoViewHolder.time.setVisibility(View.VISIBLE);
            videoViewHolder.time.setText(feedItem.viewTime);
            float ratio = feedItem.width * 1.0f / feedItem.height;
            int screenWidth = viewHolder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams coverContainerLayoutParams = (RelativeLayout.LayoutParams) videoViewHolder.coverContainer.getLayoutParams();
            coverContainerLayoutParams.width = viewHolder.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            coverContainerLayoutParams.height = (int) Math.min(screenWidth / ratio, screenWidth * 5f / 4f);
            videoViewHolder.coverContainer.setLayoutParams(coverContainerLayoutParams);

            RelativeLayout.LayoutParams coverlayoutParams = (RelativeLayout.LayoutParams) videoViewHolder.cover.getLayoutParams();
            coverlayoutParams.width = coverContainerLayoutParams.width;
            coverlayoutParams.height = coverContainerLayoutParams.height;
            videoViewHolder.cover.setLayoutParams(coverlayoutParams);
            videoViewHolder.cover.setVisibility(View.VISIBLE);
            ImageRequest coverLoader = new ImageRequest();
            String coverUrl = feedItem.getCoverUrl();
            ImageOptions.Builder coverOptionsBuilder = new ImageOptions.Builder();
            coverOptionsBuilder.setCenterCrop();
            coverLoader.load(context, coverUrl, coverOptionsBuilder.build());
            coverLoader.into(videoViewHolder.cover);

            videoViewHolder.volume.setOnClickListener(v -> {
                volumeOn = !volumeOn;
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onVolumeToggle(volumeOn, feedItem);
                }
            });
            videoViewHolder.progress.setText(FormatUtils.formatDuration(feedItem.duration));
            videoViewHolder.title.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            videoViewHolder.title.setContentTextColor(context.getResources().getColor(R.color.text_color_1));
            videoViewHolder.title.setExpansionTextColor(context.getResources().getColor(R.color.text_color_2));
            videoViewHolder.title.setExpansionLineColor(context.getResources().getColor(R.color.text_color_2));
            videoViewHolder.title.setContentTextSize(FONT_SIZE_DEFAULT);
            videoViewHolder.title.setExpansionTextSize(FONT_SIZE_DEFAULT);
            videoViewHolder.title.setMaxLine(4);
            videoViewHolder.title.setText(buildTitleText(context, position, feedItem));
            videoViewHolder.title.getTextView().setOnClickListener(v -> {
                if (videoViewHolder.title.getTextView().getSelectionStart() == -1 && videoViewHolder.title.getTextView().getSelectionEnd() == -1) {
                    if (listener != null) {
                        listener.onTitleClick(position);
                    }
                }
            });
            videoViewHolder.tagScroll.setScrollViewListener(new ScrollDirectionListener(this, feedItem));
            if (feedItem.poiInfo == null) {
                if (feedItem.materials == null || feedItem.materials.isEmpty()) {
                    videoViewHolder.tagContainer.setVisibility(View.GONE);
                } else {
                    videoViewHolder.tagContainer.setVisibility(View.VISIBLE);
                    bindTags(videoViewHolder.tagContainer, feedItem);
                }
            } else {
                videoViewHolder.tagContainer.setVisibility(View.VISIBLE);
                bindTags(videoViewHolder.tagContainer, feedItem);
            }
            videoViewHolder.share.setText(feedItem.shareNums != 0 ? FormatUtils.formatCount(feedItem.shareNums) : "分享");
            videoViewHolder.comment.setText(FormatUtils.formatCount(feedItem.commentNums));
            videoViewHolder.likeButton.setImageResource(feedItem.zanStatus ? R.drawable.icon_list_like_on : R.drawable.icon_list_like_off);
            videoViewHolder.likeCount.setText(FormatUtils.formatCount(feedItem.zanNums));
            videoViewHolder.likeButton.setOnClickListener(v -> {
                if (!Session.isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onLikeClick(position, !feedItem.zanStatus);
                }
            });
            videoViewHolder.cover.setOnClickListener(v -> {
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onCoverClick(position, true);
                }
            });
            videoViewHolder.refresh.setOnClickListener(v -> {
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onCoverClick(position, true);
                }
            });
            videoViewHolder.share.setOnClickListener(v -> {
                // 分享面板的操作位
                int actions = 7;
                if (feedItem.isVideo()) {
                    if (!feedItem.isPublic) {
                        if (feedItem.ucid == null || !feedItem.ucid.equals(UserInfo.getUcid())) {
                            actions = 6;
                        }
                    }
                } else {
                    actions = 6;
                }
                Card card = new Card();
                if (feedItem.isVideo()) {
                    actions |= 8;
                }
                if (feedItem.isVideo()) {
                    if (feedItem.coScreenInfo != null && !TextUtils.isEmpty(feedItem.coScreenInfo.videoId)) {
                        actions |= 0x10;
                    }
                }
                card.setTitle(feedItem.nickname + "的古桃");
                card.setDesc(feedItem.title);
                card.setThumb(feedItem.getCoverUrl());
                card.setUrl(ShareUrlBuilder.buildVideoShareUrl(feedItem.type, feedItem.getPlayableId()));
                Card.CardAction cardAction = new Card.CardAction(actions);
                cardAction.setId(feedItem.getPlayableId());
                cardAction.setSource(feedItem.type);
                cardAction.setUcId(feedItem.ucid);
                cardAction.setNickname(feedItem.nickname);
                cardAction.setCoScreenInfo(feedItem.coScreenInfo);
                cardAction.setRecoInfo(feedItem.recoInfo);
                card.setAction(cardAction);

                new VideoActionDialog(context, card).show();
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Share_Click");
                event.putString("videoid", feedItem.getPlayableId());
                event.putInt("type", feedItem.type);
                analytics.trackEvent(event);
            });
            videoViewHolder.comment.setOnClickListener(v -> {
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onComment(position, feedItem, true);
                }
            });

        }
    }

    public final FeedItem2.TopicItem findTopicTag(FeedItem2 feedItem, String content) {
        if (feedItem.topicList == null) {
            return null;
        }
        for (FeedItem2.TopicItem topicItem : feedItem.topicList) {
            String title = "#" + topicItem.title + " ";
            if (title.equals(content)) {
                return topicItem;
            }
        }
        return null;
    }

    public final FeedItem2.RemindUser findMention(FeedItem2 feedItem, String content){
        if(feedItem.remindUserList != null){
            for(FeedItem2.RemindUser remindUser : (List<FeedItem2.RemindUser>) feedItem.remindUserList){
                String title = "@" + remindUser.nickname + ("\001");
                if(title.equals(content)){
                    return remindUser;
                }
            }
        }
        return null;
    }



    public final SpannableStringBuilder buildTitleText(final Context context, final int position, final FeedItem2 feedItem) {
        String content = feedItem.title;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        Pattern p = Pattern.compile("(#([^#\\s]+)[ \\n])|(@([^@\\s])+([^@])*[\\u0001])");
        Matcher m = p.matcher(content);
        while (m.find()) {
            ClickableSpan span = null;
            if(m.group().contains("#")){
                FeedItem2.TopicItem topicItem = findTopicTag(feedItem, m.group());
                if (topicItem == null) {
                    continue;
                }
                span = new PositionClickSpan(this, position, topicItem, context);
            }else if(m.group().contains("@")){
                FeedItem2.RemindUser aite = findMention(feedItem, m.group());
                if(aite == null){
                    continue;
                }
                span = new UserClickSpan(this, feedItem, aite, context);
            }

            spannableStringBuilder.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    public final void bindTags(ViewGroup tagContainer, final FeedItem2 feedItem) {
        tagContainer.removeAllViews();
        List<FeedItem2.PoiInfo.PoiTop> topList = null;
        List<String> tagList = null;
        List<FeedItem2.Material> materials = null;
        List<String> imgs = null;
        String iconUrl = "";
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(mContext, 245), LinearLayout.LayoutParams.WRAP_CONTENT);
        if (feedItem != null) {
            FeedItem2.PoiInfo poi = feedItem.poiInfo;
            materials = feedItem.materials;
            if (poi != null) {
                topList = poi.topList;
                tagList = poi.tags;
                imgs = poi.imgs;
                if (imgs != null && imgs.size() != 0) {
                    iconUrl = imgs.get(0);
                }

                if (topList != null && !topList.isEmpty())//有榜单
                {
                    for (int i = 0; i < topList.size(); i++) {
                        final FeedItem2.PoiInfo.PoiTop poiTop = topList.get(i);
                        final View view = createTagView(TYPE_RANK, iconUrl, poi.poiName, poiTop);
                        final FeedItem2.PoiInfo poiInfo = poi;
                        view.setOnClickListener(v -> {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkTag_Click");
                            event.putString("tabid", "2");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("markid", null != feedItem.poiInfo ? feedItem.poiInfo.poiId : "");
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                            if (listener != null) {
                                listener.onRankTagClick(poiInfo);
                            }
                        });
                        tagContainer.addView(view, params);
                    }
                } else if (tagList != null && !tagList.isEmpty())//有标签
                {
                    final FeedItem2.PoiInfo poiInfo = poi;
                    final View view = createTagView(TYPE_TAG, iconUrl, poi.poiName, poiInfo);
                    view.setOnClickListener(v -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkTag_Click");
                        event.putString("tabid", "2");
                        event.putString("videoid", feedItem.getPlayableId());
                        event.putString("markid", null != feedItem.poiInfo ? feedItem.poiInfo.poiId : "");
                        event.putInt("type", feedItem.type);
                        analytics.trackEvent(event);
                        if (listener != null) {
                            listener.onTagGroupClick(poiInfo);
                        }
                    });
                    tagContainer.addView(view, params);
                } else//都没有
                {
                    final FeedItem2.PoiInfo poiInfo = poi;
                    final View view = createTagView(TYPE_BASIC, iconUrl, poi.poiName, poiInfo);
                    view.setOnClickListener(v -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkTag_Click");
                        event.putString("tabid", "2");
                        event.putString("videoid", feedItem.getPlayableId());
                        event.putString("markid", null != feedItem.poiInfo ? feedItem.poiInfo.poiId : "");
                        event.putInt("type", feedItem.type);
                        analytics.trackEvent(event);
                        if (listener != null) {
                            listener.onCheckInTagClick(poiInfo);
                        }
                    });
                    tagContainer.addView(view, params);
                }
            }
            if (materials != null && !materials.isEmpty()) {
                for (int i = 0; i < materials.size(); i++) {
                    final FeedItem2.Material material = materials.get(i);
                    final View view = createTagView(TYPE_TIELE, material.coverUrl, material.title, material);
                    view.setOnClickListener(v -> {
                        if (material.isMaterialType1()) {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MusicTag_Click");
                            event.putString("tabid", "2");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("musicid", material.materialId);
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                        } else if (material.isMaterialType3()) {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("PropsTag_Click");
                            event.putString("tabid", "2");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("propsid", material.materialId);
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                        } else if (material.isMaterialType6()) {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("TemplateTag_Click");
                            event.putString("tabid", "2");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("templateid", material.materialId);
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                        }
                        if (listener != null) {
                            listener.onMusicTagClick(material);
                        }
                    });
                    tagContainer.addView(view, params);
                }
            }
            if (tagContainer.getChildCount() == 1) {
                LinearLayout.LayoutParams marketingParams = (LinearLayout.LayoutParams) tagContainer.getChildAt(0).getLayoutParams();
                marketingParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(mContext, 36);
                marketingParams.rightMargin = ScreenUtils.dpToPx(mContext, 18);
                marketingParams.leftMargin = ScreenUtils.dpToPx(mContext, 18);
            } else {
                tagContainer.getChildCount();
            }
        }
    }

    private static final int TYPE_TIELE = 3;
    private static final int TYPE_BASIC = 2;
    private static final int TYPE_TAG = 1;
    private static final int TYPE_RANK = 0;

    public final View createTagView(int type, String iconUrl, String poiName, Object obj) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_feed_tag, null);

        ImageView pointImage = view.findViewById(R.id.layout_feed_tag_point_img);
        ImageView tagImage = view.findViewById(R.id.layout_feed_tag_iv);
        TextView poiNameTv = view.findViewById(R.id.layout_feed_tag_poi_name);
        TextView infoTv = view.findViewById(R.id.layout_feed_tag_poi_info);
        TagFlowLayout tagFlowLayout = view.findViewById(R.id.layout_feed_tag_flow);

        if (!TextUtils.isEmpty(iconUrl)) {
            pointImage.setVisibility(View.INVISIBLE);
            ImageRequest loader;
            loader = new ImageRequest();
            loader.loadUrl(mContext, iconUrl);
            loader.into(tagImage);
        }
        poiNameTv.setText(poiName);
        Drawable locationDrawable = mContext.getResources().getDrawable(R.drawable.icon_location);
        if (type == TYPE_RANK && obj instanceof FeedItem2.PoiInfo.PoiTop) {
            FeedItem2.PoiInfo.PoiTop poiTop = (FeedItem2.PoiInfo.PoiTop) obj;
            tagFlowLayout.setVisibility(View.GONE);
            infoTv.setVisibility(View.VISIBLE);
            infoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            infoTv.setText(poiTop.topTitle + "第" + poiTop.rank + "位");
        } else if (type == TYPE_TAG && obj instanceof FeedItem2.PoiInfo) {
            FeedItem2.PoiInfo poiInfo = (FeedItem2.PoiInfo) obj;
            tagFlowLayout.setVisibility(View.VISIBLE);
            infoTv.setVisibility(View.GONE);
            if (poiInfo.tags != null) {
                for (int i = 0; i < poiInfo.tags.size(); i++) {
                    tagFlowLayout.addTag(poiInfo.tags.get(i));
                }
            }
        } else if (type == TYPE_BASIC && obj instanceof FeedItem2.PoiInfo) {
            FeedItem2.PoiInfo poiInfo = (FeedItem2.PoiInfo) obj;
            tagFlowLayout.setVisibility(View.GONE);
            if (poiInfo.isPoiType1()) {
                infoTv.setVisibility(View.VISIBLE);
                infoTv.setCompoundDrawablesWithIntrinsicBounds(locationDrawable, null, null, null);
                String numbText = poiInfo.joinNum == 0 ? "" : (poiInfo.joinNum + " 次打卡");
                infoTv.setText("位于" + poiInfo.cityName + "  " + numbText);
            } else {
                infoTv.setVisibility(View.GONE);
            }
        } else if (type == TYPE_TIELE && obj instanceof FeedItem2.Material) {
            FeedItem2.Material material = (FeedItem2.Material) obj;
            tagFlowLayout.setVisibility(View.GONE);
            infoTv.setVisibility(View.VISIBLE);
            poiNameTv.setText(material.title);
            infoTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            infoTv.setText(material.useCount + "人使用");

            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMusicTagClick(material);
                }
            });
        }
        return view;
    }

    public void setData(List<FeedItem2> newData) {
        if (this.items != null) {
            this.items.clear();
        }
        this.items.addAll(newData);
        notifyDataSetChanged();
    }

    public void appendData(List<FeedItem2> moreData) {
        items.addAll(moreData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int itemType) {
        RecyclerView.ViewHolder holder;
        if (itemType == 2) {
            holder = new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_feed_item_image, viewGroup, false));
        } else {
            holder = new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_feed_item_video, viewGroup, false));
        }
        return holder;
    }

    public static boolean setVolumeOn(ScrollAdapter adapter, boolean volumeOn) {
        adapter.volumeOn = volumeOn;
        return volumeOn;
    }

    public void setListener(OnFeedActionListener listener) {
        this.listener = listener;
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void setLikeClickable(boolean enable);

        public abstract void updateLikeState(boolean like, String zanNums);
    }

    public class ImageViewHolder extends BaseViewHolder {
        public ImageView avatar;

        public TextView name;
        public TextView time;
        public ImageView expertIcon;
        public CustomViewPager viewPager;
        public LinePageIndicator indicator;
        public ExpandableTextView title;
        public CustomHorizontalScrollView tagScroll;
        public LinearLayout tagContainer;
        public TextView share;
        public TextView comment;
        public TextView likeCount;
        public ImageView likeButton;
        public LottieAnimationView likeAnimation;
        public LottieAnimationView loading;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            avatar = itemView.findViewById(R.id.avatar);
            expertIcon = itemView.findViewById(R.id.expert_icon);
            viewPager = itemView.findViewById(R.id.view_pager);
            indicator = itemView.findViewById(R.id.indicator);
            title = itemView.findViewById(R.id.title);
            tagScroll = itemView.findViewById(R.id.horizon_scroll_view);
            tagContainer = itemView.findViewById(R.id.tag_container);
            share = itemView.findViewById(R.id.share);
            comment = itemView.findViewById(R.id.comment);
            likeCount = itemView.findViewById(R.id.like_count);
            likeButton = itemView.findViewById(R.id.like_button);
            likeAnimation = itemView.findViewById(R.id.like_animation);
            loading = itemView.findViewById(R.id.loading);
            likeAnimation.addAnimatorListener(new ItemAnimatorListener(ImageViewHolder.this, ScrollAdapter.this));


        }

        @Override
        public void setLikeClickable(boolean enable) {
            likeButton.setClickable(enable);
        }

        @Override
        public void updateLikeState(boolean like, String zanNums) {
            if (like) {
                likeAnimation.playAnimation();
                likeButton.setImageResource(R.drawable.icon_list_like_on);
                likeCount.setText(zanNums);
            } else {
                likeAnimation.cancelAnimation();
                likeButton.setImageResource(R.drawable.icon_list_like_off);
                likeCount.setText(zanNums);
            }
        }
    }

    public class VideoViewHolder extends BaseViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView time;
        public RelativeLayout coverContainer;
        public ImageView volume;
        public TextView progress;
        public ImageView cover;
        public ImageView play;
        public ImageView refresh;
        public ExpandableTextView title;
        public CustomHorizontalScrollView tagScroll;
        public LinearLayout tagContainer;
        public TextView share;
        public TextView comment;
        public TextView likeCount;
        public ImageView likeButton;
        public LottieAnimationView likeAnimation;
        public LottieAnimationView loading;

        public ImageView expertIcon;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            coverContainer = itemView.findViewById(R.id.cover_container);
            volume = itemView.findViewById(R.id.volume);
            progress = itemView.findViewById(R.id.progress);
            avatar = itemView.findViewById(R.id.avatar);
            expertIcon = itemView.findViewById(R.id.expert_icon);
            cover = itemView.findViewById(R.id.cover);
            play = itemView.findViewById(R.id.play);
            refresh = itemView.findViewById(R.id.refresh);
            title = itemView.findViewById(R.id.title);
            tagScroll = itemView.findViewById(R.id.horizon_scroll_view);
            tagContainer = itemView.findViewById(R.id.tag_container);
            share = itemView.findViewById(R.id.share);
            comment = itemView.findViewById(R.id.comment);
            likeCount = itemView.findViewById(R.id.like_count);
            likeButton = itemView.findViewById(R.id.like_button);
            likeAnimation = itemView.findViewById(R.id.like_animation);
            loading = itemView.findViewById(R.id.loading);

            likeAnimation.addAnimatorListener(new ItemAnimatorListenerAlt(VideoViewHolder.this, ScrollAdapter.this));
        }

        public void setProgress(long progress) {
            this.progress.setText(FormatUtils.formatDuration((int) (progress / 1000)));
        }

        @Override
        public void setLikeClickable(boolean enable) {
            likeButton.setClickable(enable);
        }

        public void setVolumeState(boolean volumeOn) {
            ScrollAdapter.setVolumeOn(ScrollAdapter.this, volumeOn);
            volume.setVisibility(View.VISIBLE);
            volume.setImageResource(ScrollAdapter.isVolumeOn(ScrollAdapter.this) ? R.drawable.icon_mute_on : R.drawable.icon_mute_off);
        }

        @Override
        public void updateLikeState(boolean like, String zanNums) {
            if (like) {
                likeAnimation.playAnimation();
                likeButton.setImageResource(R.drawable.icon_list_like_on);
                likeCount.setText(zanNums);
            } else {
                likeAnimation.cancelAnimation();
                likeButton.setImageResource(R.drawable.icon_list_like_off);
                likeCount.setText(zanNums);
            }
        }

        public void bindComment(FeedItem2 item){
            this.comment.setText(String.valueOf(item.commentNums));
        }

        public void showCover() {
            cover.setClickable(true);
            loading.cancelAnimation();
            loading.setVisibility(View.GONE);
            volume.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
        }

        public void showRefresh() {
            cover.setClickable(false);
            play.setVisibility(View.GONE);
            loading.cancelAnimation();
            loading.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        }

        public void startLoading() {
            cover.setClickable(false);
            play.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            volume.setVisibility(View.VISIBLE);
            volume.setImageResource(ScrollAdapter.isVolumeOn(ScrollAdapter.this) ? R.drawable.icon_mute_on : R.drawable.icon_mute_off);
            loading.setVisibility(View.VISIBLE);
            loading.playAnimation();
        }

        public void stopLoading() {
            loading.cancelAnimation();
            loading.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
        }

    }

    public interface OnFeedActionListener {

        /**
         * @param feedType 1 用户 2 话题
         * @param viewType 1 视频 2 图片
         * @param id       用户时为作品 id，话题时为话题 id
         * @param ucId     作者 ucid
         */
        void onAvatarClick(int feedType, int viewType, String id, String ucId);

        void onLikeClick(int position, boolean givenLike);

        void onCheckInTagClick(@NonNull FeedItem2.PoiInfo poiTagItem);

        void onRankTagClick(@NonNull FeedItem2.PoiInfo poiTagItem);

        void onTagGroupClick(@NonNull FeedItem2.PoiInfo poiTagItem);

        void onMusicTagClick(FeedItem2.Material material);

        void onCoverClick(int position, boolean isPlayIconShow);

        void onImageClick(int position);

        void onVolumeToggle(boolean isVolumeOn, FeedItem2 feedItem);

        void onImagePageChanged(int position, int page);

        void onComment(int position, FeedItem2 feedItem, boolean isLongClick);

        void onTopicClick(FeedItem2 feedItem, String topicId);

        void onTitleClick(int position);
    }
}
