package app.feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import com.youth.banner.Banner;

import app.analytics.Analytics;
import app.account.Session;
import app.account.UserInfo;
import app.card.Card;
import app.card.VideoActionDialog;
import app.comment.dialog.LoginRequiredEvent;
import app.feed.model.ActivityRecommend;
import app.feed.model.ConfigInfo;
import app.feed.model.FeedItem2;
import app.feed.model.FeedRecommend;
import app.feed.model.ItemList;
import app.feed.model.RecommendCart;
import app.share.ShareUrlBuilder;
import app.util3.FastClickUtil;
import app.util3.ScreenUtils;
import app.image.ImageRequest;
import app.image.ImageOptions;
import org.greenrobot.eventbus.EventBus;
import publish.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedAdapter extends RecyclerView.Adapter {

    public FeedActionListener listener;
    public List<FeedItem> items;
    public List<FeedItem2> dataItems;
    public int lastVisible;
    public int bannerPosition;
    public int shelfPosition;
    public int activityPosition;
    public int tagPosition;
    public int firstVisible;
    public boolean volumeOn = true;
    public Typeface typeface;
    public Context mContext;
    public int topIndex = -1;
    public FeedItem headerItem;
    public FeedItem bannerItem;

    public FeedAdapter(Context context) {
        mContext = context;
        items = new ArrayList<>();
        dataItems = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fzqkb.ttf");
    }

    public int getTopIndex() {
        return topIndex;
    }

    public List<FeedItem> getItemList() {
        return items;
    }

    public List<FeedItem2> getDataItems() {
        return dataItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        return items.get(position).type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 3:
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_video_item, parent, false));
            case 2:
            case 4:
                return new GraphicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_graphic_item, parent, false));
            case 0:
            case 5:
            case 7:
                return new ShelfViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_block_item, parent, false));
            case 6:
                return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_layout, parent, false));

            case 8:
                return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            FeedItem2 feedItem = (FeedItem2) items.get(position).data;
            String avatarImg = null;
            int source = feedItem.source;
            if (source == 1) {
                avatarImg = feedItem.avatar;
                videoViewHolder.name.setText(TextUtils.isEmpty(feedItem.nickname) ? "桃夭" + feedItem.ucid : feedItem.nickname);
                videoViewHolder.avatar.setOnClickListener(v -> {
                    if (FastClickUtil.isDoubleClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAvatarClick(1, getItemViewType(position), feedItem.videoId, feedItem.ucid);
                    }
                });
            } else if (source == 2) {
                if (feedItem.topicInfo != null) {
                    avatarImg = feedItem.topicInfo.img;
                    videoViewHolder.name.setText("#" + feedItem.topicInfo.title);
                    videoViewHolder.avatar.setOnClickListener(v -> {
                        if (FastClickUtil.isDoubleClick()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onAvatarClick(2, getItemViewType(position), feedItem.topicInfo.id, feedItem.ucid);
                        }
                    });
                }
            }

            videoViewHolder.name.setTypeface(typeface);
            ImageRequest avatarLoader = new ImageRequest();
            ImageOptions.Builder avatarOptions = new ImageOptions.Builder();
            avatarOptions.circleCrop();
            avatarOptions.placeholder(R.drawable.default_head);
            avatarLoader.load(mContext, avatarImg, avatarOptions.build());
            avatarLoader.into(videoViewHolder.avatar);
            if(feedItem.userTitleList != null && !feedItem.userTitleList.isEmpty()) {
                FeedItem2.UserTitle userTitle =feedItem.userTitleList.get(0);
                if(userTitle != null && !TextUtils.isEmpty(userTitle.bigIcon)) {
                    videoViewHolder.expertBadge.setVisibility(View.VISIBLE);
                    ImageRequest badgeLoader = new ImageRequest();
                    badgeLoader.load(mContext, userTitle.bigIcon);
                    badgeLoader.into(videoViewHolder.expertBadge);
                    videoViewHolder.expertBadge.setOnClickListener(v -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Expert1_Click");
                        event.putString("tpucid", feedItem.ucid);
                        analytics.trackEvent(event);
                    });
                } else {
                    videoViewHolder.expertBadge.setVisibility(View.GONE);
                }
            } else {
                videoViewHolder.expertBadge.setVisibility(View.GONE);
            }

            videoViewHolder.time.setText(feedItem.viewTime);
            if (feedItem.ucid != null && !feedItem.ucid.equals(UserInfo.getUcid())) {
                if (feedItem.isFollow) {
                    videoViewHolder.followText.setVisibility(View.GONE);
                    videoViewHolder.followedIcon.setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.followText.setVisibility(View.VISIBLE);
                    videoViewHolder.followedIcon.setVisibility(View.GONE);
                }
            } else {
                videoViewHolder.followText.setVisibility(View.GONE);
                videoViewHolder.followedIcon.setVisibility(View.GONE);
            }
            videoViewHolder.followText.setOnClickListener(v -> {
                if (!Session.isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                if (listener != null) {
                    listener.onFollowClick(position);
                }
            });

            float ratio = 1.0f * feedItem.width / feedItem.height;
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoViewHolder.videoContainer.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth();
            params.height = (int) Math.min(screenWidth / ratio, screenWidth * 5 / 4f);
            videoViewHolder.videoContainer.setLayoutParams(params);

            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) videoViewHolder.cover.getLayoutParams();
            coverParams.width = params.width;
            coverParams.height = params.height;
            videoViewHolder.cover.setLayoutParams(coverParams);

            videoViewHolder.cover.setVisibility(View.VISIBLE);
            ImageRequest coverLoader = new ImageRequest();
            ImageOptions.Builder coverOptions = new ImageOptions.Builder();
            coverOptions.centerCrop();
            coverLoader.load(mContext, feedItem.getCoverUrl(), coverOptions.build());
            coverLoader.into(videoViewHolder.cover);


            videoViewHolder.volume.setOnClickListener(v -> {
                volumeOn = !volumeOn;
                if (FastClickUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onVolumeToggle(volumeOn, feedItem);
                }
            });

            videoViewHolder.progress.setText(FormatUtils.formatDuration(feedItem.duration));

            videoViewHolder.title.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            videoViewHolder.title.setContentTextColor(mContext.getResources().getColor(R.color.color_main));
            videoViewHolder.title.setExpansionTextColor(mContext.getResources().getColor(R.color.color_expand));
            videoViewHolder.title.setExpansionLineColor(mContext.getResources().getColor(R.color.color_expand));
            videoViewHolder.title.setContentTextSize(14f);
            videoViewHolder.title.setExpansionTextSize(14f);
            videoViewHolder.title.setMaxLine(4);

            videoViewHolder.title.setText(
                    buildTitle(mContext, position, feedItem)
            );
            videoViewHolder.title.getTextView().setOnClickListener(v -> {
                int start = videoViewHolder.title.getTextView().getSelectionStart();
                int end = videoViewHolder.title.getTextView().getSelectionEnd();
                if ((start == -1) && (end == -1)
                ) {
                    if (listener != null) {
                        listener.onTitleClick(position);
                    }
                }
            });


            videoViewHolder.tagScroll.setScrollViewListener(new TagScrollChangeListener(this, feedItem));
            if (feedItem.poiInfo != null) {
                videoViewHolder.tagsContainer.setVisibility(View.VISIBLE);
                bindTags(videoViewHolder.tagsContainer, feedItem);
            } else if (feedItem.materials != null && !feedItem.materials.isEmpty()) {
                videoViewHolder.tagsContainer.setVisibility(View.VISIBLE);
                bindTags(videoViewHolder.tagsContainer, feedItem);
            } else {
                videoViewHolder.tagsContainer.setVisibility(View.GONE);
            }

            videoViewHolder.share.setText(feedItem.shareNums == 0 ? "分享" : FormatUtils.formatCount(feedItem.shareNums));
            videoViewHolder.comment.setText(FormatUtils.formatCount(feedItem.commentNums));

            videoViewHolder.likeButton.setImageResource(feedItem.zanStatus ? R.mipmap.icon_liked : R.mipmap.icon_like_w);
            videoViewHolder.likeCount.setText(FormatUtils.formatCount(feedItem.zanNums));
            videoViewHolder.likeButton.setOnClickListener(v -> {
                if (!Session.isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }

                if (FastClickUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onLikeClick(position, !feedItem.zanStatus);
                }
            });

            videoViewHolder.cover.setOnClickListener(v -> {
                if (FastClickUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onCoverClick(position, true);
                }
            });

            videoViewHolder.refresh.setOnClickListener(v -> {
                if (FastClickUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onCoverClick(position, true);
                }
            });
            videoViewHolder.share.setOnClickListener(v -> {
                int flagFailed;
                if (feedItem.isVideo() && (feedItem.isPublic || (feedItem.ucid != null && feedItem.ucid.equals(UserInfo.getUcid())))) {
                    flagFailed = 7;
                } else {
                    flagFailed = 6;
                }

                int flagId = feedItem.isVideo() ? 8 : 0;

                int flagCosoon = feedItem.isVideo() && feedItem.coScreenInfo != null && !TextUtils.isEmpty(feedItem.coScreenInfo.videoId) ? 0x10 : 0;
                Card card = new Card();
                card.setTitle(feedItem.nickname + "的古桃");
                card.setDesc(feedItem.title);
                card.setThumb(feedItem.getCoverUrl());
                card.setUrl(ShareUrlBuilder.buildVideoShareUrl(feedItem.type, feedItem.getPlayableId()));
                Card.CardAction cardAction = new Card.CardAction(flagFailed | flagId | flagCosoon);
                cardAction.setId(feedItem.getPlayableId());
                cardAction.setSource(feedItem.type);
                cardAction.setUcId(feedItem.ucid);
                cardAction.setNickname(feedItem.nickname);
                cardAction.setCoScreenInfo(feedItem.coScreenInfo);
                cardAction.setRecoInfo(feedItem.recoInfo);
                card.setAction(cardAction);

                new VideoActionDialog(mContext, card).show();
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Share_Click");
                event.putString("videoid", feedItem.getPlayableId());
                event.putInt("type", feedItem.type);
                analytics.trackEvent(event);
            });

            videoViewHolder.comment.setOnClickListener(v -> {
                if (FastClickUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onItemCommentClick(position, feedItem, true);
                }
            });
        } else if (holder instanceof GraphicViewHolder) {
            GraphicViewHolder graphicViewHolder = (GraphicViewHolder) holder;
            FeedItem2 feedItem = (FeedItem2) items.get(position).data;
            String avatarImg = null;
            int source = feedItem.source;
            if (source == 1) {
                avatarImg = feedItem.avatar;
                graphicViewHolder.name.setText(TextUtils.isEmpty(feedItem.nickname) ? "桃夭" + feedItem.ucid : feedItem.nickname);
                graphicViewHolder.avatar.setOnClickListener(v -> {
                    if (FastClickUtil.isDoubleClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAvatarClick(1, getItemViewType(position), feedItem.id, feedItem.ucid);
                    }
                });
            } else if (source == 2) {
                if (feedItem.topicInfo != null) {
                    avatarImg = feedItem.topicInfo.img;
                    graphicViewHolder.name.setText("#" + feedItem.topicInfo.title);
                    graphicViewHolder.avatar.setOnClickListener(v -> {
                        if (FastClickUtil.isDoubleClick()) {
                            return;
                        }
                        if (listener != null) {
                            listener.onAvatarClick(2, getItemViewType(position), feedItem.topicInfo.id, feedItem.ucid);
                        }
                    });
                }
            }

            graphicViewHolder.name.setTypeface(typeface);
            ImageRequest avatarLoader = new ImageRequest();
            ImageOptions.Builder avatarOptions = new ImageOptions.Builder();
            avatarOptions.circleCrop();
            avatarOptions.placeholder(R.drawable.default_head);
            avatarLoader.load(mContext, avatarImg, avatarOptions.build());
            avatarLoader.into(graphicViewHolder.avatar);

            if(feedItem.userTitleList != null && !feedItem.userTitleList.isEmpty()) {
                FeedItem2.UserTitle userTitle =feedItem.userTitleList.get(0);
                if(userTitle != null && !TextUtils.isEmpty(userTitle.bigIcon)) {
                    graphicViewHolder.expertBadge.setVisibility(View.VISIBLE);
                    ImageRequest badgeLoader = new ImageRequest();
                    badgeLoader.load(mContext, userTitle.bigIcon);
                    badgeLoader.into(graphicViewHolder.expertBadge);
                    graphicViewHolder.expertBadge.setOnClickListener(v -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Expert1_Click");
                        event.putString("tpucid", feedItem.ucid);
                        analytics.trackEvent(event);
                    });
                } else {
                    graphicViewHolder.expertBadge.setVisibility(View.GONE);
                }
            } else {
                graphicViewHolder.expertBadge.setVisibility(View.GONE);
            }

            graphicViewHolder.time.setText(feedItem.viewTime);
            if (feedItem.ucid != null && !feedItem.ucid.equals(UserInfo.getUcid())) {
                if (feedItem.isFollow) {
                    graphicViewHolder.followText.setVisibility(View.GONE);
                    graphicViewHolder.followedIcon.setVisibility(View.VISIBLE);
                } else {
                    graphicViewHolder.followText.setVisibility(View.VISIBLE);
                    graphicViewHolder.followedIcon.setVisibility(View.GONE);
                }
            } else {
                graphicViewHolder.followText.setVisibility(View.GONE);
                graphicViewHolder.followedIcon.setVisibility(View.GONE);
            }

            graphicViewHolder.followText.setOnClickListener(v -> {
                if (!Session.isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }
                if (listener != null) {
                    listener.onFollowClick(position);
                }
            });

            graphicViewHolder.title.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            graphicViewHolder.title.setContentTextColor(mContext.getResources().getColor(R.color.color_main));
            graphicViewHolder.title.setExpansionTextColor(mContext.getResources().getColor(R.color.color_expand));
            graphicViewHolder.title.setExpansionLineColor(mContext.getResources().getColor(R.color.color_expand));
            graphicViewHolder.title.setContentTextSize(14f);
            graphicViewHolder.title.setExpansionTextSize(14f);
            graphicViewHolder.title.setMaxLine(4);

            graphicViewHolder.title.setText(
                    buildTitle(mContext, position, feedItem)
            );
            graphicViewHolder.title.getTextView().setOnClickListener(v -> {
                int start = graphicViewHolder.title.getTextView().getSelectionStart();
                int end = graphicViewHolder.title.getTextView().getSelectionEnd();
                if ((start == -1) && (end == -1)
                ) {
                    if (listener != null) {
                        listener.onTitleClick(position);
                    }
                }
            });


            if (feedItem.poiInfo != null) {
                graphicViewHolder.tagsContainer.setVisibility(View.VISIBLE);
                bindTags(graphicViewHolder.tagsContainer, feedItem);
            } else if (feedItem.materials != null && !feedItem.materials.isEmpty()) {
                graphicViewHolder.tagsContainer.setVisibility(View.VISIBLE);
                bindTags(graphicViewHolder.tagsContainer, feedItem);
            } else {
                graphicViewHolder.tagsContainer.setVisibility(View.GONE);
            }

            graphicViewHolder.share.setText(feedItem.shareNums == 0 ? "分享" : FormatUtils.formatCount(feedItem.shareNums));
            graphicViewHolder.comment.setText(FormatUtils.formatCount(feedItem.commentNums));

            graphicViewHolder.likeButton.setImageResource(feedItem.zanStatus ? R.mipmap.icon_liked : R.mipmap.icon_like_w);
            graphicViewHolder.likeCount.setText(FormatUtils.formatCount(feedItem.zanNums));

            graphicViewHolder.share.setOnClickListener(v -> {
                int flagFailed;
                if (feedItem.isVideo() && (feedItem.isPublic || (feedItem.ucid != null && feedItem.ucid.equals(UserInfo.getUcid())))) {
                    flagFailed = 7;
                } else {
                    flagFailed = 6;
                }

                int flagId = feedItem.isVideo() ? 8 : 0;

                int flagCosoon = feedItem.isVideo() && feedItem.coScreenInfo != null && !TextUtils.isEmpty(feedItem.coScreenInfo.videoId) ? 0x10 : 0;
                Card card = new Card();
                card.setTitle(feedItem.nickname + "的古桃");
                card.setDesc(feedItem.title);
                card.setThumb(feedItem.getCoverUrl());
                card.setUrl(ShareUrlBuilder.buildVideoShareUrl(feedItem.type, feedItem.getPlayableId()));
                Card.CardAction cardAction = new Card.CardAction(flagFailed | flagId | flagCosoon);
                cardAction.setId(feedItem.getPlayableId());
                cardAction.setSource(feedItem.type);
                cardAction.setUcId(feedItem.ucid);
                cardAction.setNickname(feedItem.nickname);
                cardAction.setCoScreenInfo(feedItem.coScreenInfo);
                cardAction.setRecoInfo(feedItem.recoInfo);
                card.setAction(cardAction);

                new VideoActionDialog(mContext, card).show();
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("Share_Click");
                event.putString("graphicid", feedItem.id);
                event.putInt("type", feedItem.type);
                analytics.trackEvent(event);
            });

            graphicViewHolder.comment.setOnClickListener(v -> {
                if (FastClickUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onItemCommentClick(position, feedItem, true);
                }
            });


            graphicViewHolder.likeButton.setOnClickListener(v -> {
                if (!Session.isLoggedIn()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                    return;
                }

                if (FastClickUtil.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onLikeClick(position, !feedItem.zanStatus);
                }
            });

            // bind images
            if (feedItem.imgs != null && !feedItem.imgs.isEmpty()) {
                graphicViewHolder.viewPager.setVisibility(View.VISIBLE);
                if (feedItem.imgs.size() > 1) {
                    graphicViewHolder.indicator.setVisibility(View.VISIBLE);
                } else {
                    graphicViewHolder.indicator.setVisibility(View.GONE);
                }

                BannerPagerAdapter adapter = new BannerPagerAdapter(mContext);
                graphicViewHolder.viewPager.setAdapter(adapter);
                graphicViewHolder.viewPager.removeOnPageChangeListener(graphicViewHolder.pageListener);
                graphicViewHolder.pageListener = new PictureSwitchPageListener(this, feedItem);
                graphicViewHolder.viewPager.addOnPageChangeListener(graphicViewHolder.pageListener);
                adapter.setData(feedItem.imgs);
                graphicViewHolder.indicator.setViewPager(graphicViewHolder.viewPager);
                graphicViewHolder.indicator.setCurrentItem(0);

                adapter.setClickListener(() -> {
                    if (listener != null) {
                        listener.onPageSelected(position, graphicViewHolder.viewPager.getCurrentItem());
                    }
                });
            } else {
                graphicViewHolder.viewPager.setVisibility(View.GONE);
                graphicViewHolder.indicator.setVisibility(View.GONE);
            }
        } else if (holder instanceof ShelfViewHolder) {
            if (getItemViewType(position) == 0) {
                ShelfViewHolder recommendViewHolder = (ShelfViewHolder) holder;
                if (recommendViewHolder.cardList.getItemDecorationCount() == 0) {
                    recommendViewHolder.cardList.addItemDecoration(new InnerSpacingDecoration());
                }
                recommendViewHolder.bindItems(position);
            } else if (getItemViewType(position) == 5) {
                ShelfViewHolder shopShelfViewHolder = (ShelfViewHolder) holder;
                RecommendCart recommend = ((RecommendCart) items.get(position).data);
                String title = recommend.getRecommendTitle();
                shopShelfViewHolder.tagView.setTypeface(typeface);
                shopShelfViewHolder.tagView.setText(TextUtils.isEmpty(title) ? "本周热门打卡地" : title);
                shopShelfViewHolder.tagView.setTextColor(Color.WHITE);

                shopShelfViewHolder.container.setPadding(0, ScreenUtils.dpToPx(mContext, 24f), 0, 0);
                shopShelfViewHolder.container.setBackground(mContext.getResources().getDrawable(R.drawable.shape_recommend_bg));
                if (shopShelfViewHolder.cardList.getItemDecorationCount() == 0) {
                    shopShelfViewHolder.cardList.addItemDecoration(new EdgeSpacingDecoration());
                }
                shopShelfViewHolder.bindItems(position);
            } else if (getItemViewType(position) == 7) {
                ShelfViewHolder recommendViewHolder = (ShelfViewHolder) holder;
                recommendViewHolder.tagView.setText("推荐同袍");
                recommendViewHolder.bindItems(position);
            }
        } else if (holder instanceof CardViewHolder) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            ActivityRecommend item = (ActivityRecommend) items.get(position).data;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardViewHolder.layout.getLayoutParams();
            params.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(mContext, 48f);
            params.height = (int) (params.width * 9.0f / 16);
            cardViewHolder.layout.setLayoutParams(params);
            cardViewHolder.img.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
            ImageRequest cardLoader = new ImageRequest();
            cardLoader.load(mContext, item.getCover());
            cardLoader.into(cardViewHolder.img);

            cardViewHolder.title.setText(item.getTitle());
            cardViewHolder.subtitle.setText(item.getSubtitle());
            if (!TextUtils.isEmpty(item.getTitle()) || !TextUtils.isEmpty(item.getSubtitle())) {
                cardViewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                cardViewHolder.divider.setVisibility(View.INVISIBLE);
            }

            String title = item.getRecommendTitle();
            cardViewHolder.tagView.setTypeface(typeface);
            cardViewHolder.tagView.setText(TextUtils.isEmpty(title) ? "活动推荐" : title);
            cardViewHolder.img.setOnClickListener(new TopicItemClickListener(this, item));
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            ConfigInfo.ActivityItem banner = (ConfigInfo.ActivityItem) items.get(position).data;
            List<String> images = new ArrayList<>();
            if (banner.getImages() != null) {
                for (int i = 0; i < banner.getImages().size(); i++) {
                    images.add(banner.getImages().get(i).getPicUrl());
                }
            }

            bannerViewHolder.banner.setImageLoader(new RoundCornerImageLoader(this));

            bannerViewHolder.banner.update(images);

            bannerViewHolder.banner.setOnBannerListener(new CardPositionListener(this));

            bannerViewHolder.banner.setOnPageChangeListener(new BannerPageListener(this, banner));
        }
    }

    public void setDataList(List<FeedItem> list) {
        items.clear();
        dataItems.clear();
        if (headerItem != null) {
            items.add(headerItem);
        }
        if (bannerItem != null) {
            items.add(bannerItem);
        }
        appendItems(list);
    }

    public void appendItems(List<FeedItem> list) {
        items.addAll(list);
        for (FeedItem item : list) {
            if (item.data instanceof FeedItem2) {
                dataItems.add((FeedItem2) item.data);
            }
        }
        notifyDataSetChanged();
    }

    public class VideoViewHolder extends BaseViewHolder {
        public TextView name;
        public TextView time;
        public ImageView followedIcon;
        public TextView followText;
        public RelativeLayout videoContainer;
        public TextView progress;
        public ImageView volume;
        public ImageView avatar;
        public ImageView cover;
        public ImageView play;
        public ImageView refresh;
        public ExpandableTextView title;
        public ImageView expertBadge;
        public CustomHorizontalScrollView tagScroll;
        public LinearLayout tagsContainer;
        public TextView share;
        public TextView comment;
        public TextView likeCount;
        public ImageView likeButton;
        public LottieAnimationView likeAnimation;
        public LottieAnimationView loading;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            followedIcon = itemView.findViewById(R.id.iv_followed);
            followText = itemView.findViewById(R.id.follow_state);
            videoContainer = itemView.findViewById(R.id.video_player_container);
            progress = itemView.findViewById(R.id.progress);
            volume = itemView.findViewById(R.id.volume);
            avatar = itemView.findViewById(R.id.avatar);
            expertBadge = itemView.findViewById(R.id.expert_badge);
            cover = itemView.findViewById(R.id.cover);
            play = itemView.findViewById(R.id.play);
            refresh = itemView.findViewById(R.id.refresh);
            title = itemView.findViewById(R.id.title);
            tagScroll = itemView.findViewById(R.id.tag_scroll);
            tagsContainer = itemView.findViewById(R.id.tags_container);
            share = itemView.findViewById(R.id.share);
            comment = itemView.findViewById(R.id.comment);
            likeCount = itemView.findViewById(R.id.like_count);
            likeButton = itemView.findViewById(R.id.like_button);
            likeAnimation = itemView.findViewById(R.id.like_animation);

            loading = itemView.findViewById(R.id.loading);
            likeAnimation.addAnimatorListener(new ExpandAnimatorListener(this, FeedAdapter.this));
        }

        @Override
        public void setLikeState(boolean liked, String count) {
            if (liked) {
                likeAnimation.playAnimation();
                likeButton.setImageResource(R.mipmap.icon_liked);
                likeCount.setText(count);
            } else {
                likeAnimation.cancelAnimation();
                likeButton.setImageResource(R.mipmap.icon_like_w);
                likeCount.setText(count);
            }
        }

        @Override
        public void setLikeEnabled(boolean enabled) {
            likeButton.setClickable(enabled);
        }

        public void setComment(FeedItem2 feedItem) {
            comment.setText(String.valueOf(feedItem.commentNums));
        }

        public void setVolumeOn(boolean on) {
            volumeOn = on;
            volume.setVisibility(View.VISIBLE);
            volume.setImageResource(volumeOn ? R.mipmap.icon_vedio_open : R.mipmap.icon_vedio_close);
        }

        @Override
        public void setFollowState(boolean state) {
            if (state) {
                followText.setVisibility(View.GONE);
                followedIcon.setVisibility(View.VISIBLE);
            } else {
                followText.setVisibility(View.VISIBLE);
                followedIcon.setVisibility(View.GONE);
            }
        }

        public void updateProgress(long progress) {
            int duration = (int) (progress / 1000);
            this.progress.setText(FormatUtils.formatDuration(duration));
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
            volume.setImageResource(volumeOn ? R.mipmap.icon_vedio_open : R.mipmap.icon_vedio_close);
            loading.setVisibility(View.VISIBLE);
            loading.playAnimation();
        }

        public void stopLoading() {
            loading.cancelAnimation();
            loading.setVisibility(View.GONE);
            cover.setVisibility(View.GONE);
        }

        public void resetCover() {
            cover.setClickable(true);
            loading.cancelAnimation();
            loading.setVisibility(View.GONE);
            volume.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
        }
    }

    public class ShelfViewHolder extends RecyclerView.ViewHolder {
        public final FeedAdapter adapter = FeedAdapter.this;
        public RecyclerView cardList;
        public TextView tagView;
        public RelativeLayout container;

        public final void bindItems(int pos) {
            FeedItem item = items.get(pos);
            if (item == null) {
                return;
            }
            int type = getItemViewType();
            switch (type) {
                case 0: {
                    ItemList list = (ItemList) item.data;
                    if (list == null) {
                        break;
                    }
                    List<ItemList.ListItem> items = list.items;
                    if (items != null && !items.isEmpty()) {
                        TopicListAdapter adapter = new TopicListAdapter(mContext, items);
                        cardList.setAdapter(adapter);
                        adapter.setItemClickListener(new TopicListCallback(this));
                        cardList.clearOnScrollListeners();
                        cardList.addOnScrollListener(new TopicScrollListener(this, adapter));
                    }
                    break;
                }
                case 5: {
                    RecommendCart recommend = (RecommendCart) item.data;
                    if (recommend == null) {
                        return;
                    }
                    List<RecommendCart.CartSection> sections = recommend.getSections();
                    if (sections != null && !sections.isEmpty()) {
                        ShopListAdapter adapter = new ShopListAdapter(mContext, sections);
                        cardList.setAdapter(adapter);
                        adapter.setOnShopClickListener(new MarkRecommendCallback(this));
                        cardList.clearOnScrollListeners();
                        cardList.addOnScrollListener(new MarkRecommendScrollListener(this, adapter));
                    }
                    break;
                }
                case 7: {
                    FeedRecommend recommend = (FeedRecommend) item.data;
                    if (recommend == null) {
                        return;
                    }
                    List<FeedRecommend.RecoUser> recommendList = recommend.getRecommendList();
                    if (recommendList != null && !recommendList.isEmpty()) {
                        PlaceholderAdapter adapter = new PlaceholderAdapter(mContext, recommendList);
                        cardList.setAdapter(adapter);
                    }
                    break;
                }
            }
        }

        public ShelfViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            tagView = itemView.findViewById(R.id.tag_view);
            cardList = itemView.findViewById(R.id.cardList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            cardList.setLayoutManager(linearLayoutManager);
        }
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView img;
        public TextView title;
        public TextView subtitle;
        public View divider;
        public TextView tagView;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.card_layout);
            img = itemView.findViewById(R.id.card_image);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            tagView = itemView.findViewById(R.id.tag_view);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public Banner banner;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            banner.setBannerStyle(1);
            banner.setIndicatorGravity(6);
        }
    }

    public static class FeedItem {
        public Object data;
        public int type;

        public FeedItem(Object data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    public class GraphicViewHolder extends BaseViewHolder {
        public TextView name;
        public TextView time;
        public ImageView followedIcon;
        public TextView followText;
        public CustomViewPager viewPager;
        public LinePageIndicator indicator;
        public PictureSwitchPageListener pageListener;
        public ImageView avatar;
        public ImageView expertBadge;
        public ExpandableTextView title;
        public CustomHorizontalScrollView tagScroll;
        public LinearLayout tagsContainer;
        public TextView share;
        public TextView comment;
        public TextView likeCount;
        public ImageView likeButton;
        public LottieAnimationView likeAnimation;
        public LottieAnimationView loading;

        public GraphicViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            followedIcon = itemView.findViewById(R.id.iv_followed);
            followText = itemView.findViewById(R.id.follow_state);
            viewPager = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.page_indicator);
            avatar = itemView.findViewById(R.id.avatar);
            expertBadge = itemView.findViewById(R.id.expert_badge);
            title = itemView.findViewById(R.id.title);
            tagScroll = itemView.findViewById(R.id.tag_scroll);
            tagsContainer = itemView.findViewById(R.id.tags_container);
            share = itemView.findViewById(R.id.share);
            comment = itemView.findViewById(R.id.comment);
            likeCount = itemView.findViewById(R.id.like_count);
            likeButton = itemView.findViewById(R.id.like_button);
            likeAnimation = itemView.findViewById(R.id.like_animation);

            loading = itemView.findViewById(R.id.loading);
            likeAnimation.addAnimatorListener(new FoldAnimatorListener(this, FeedAdapter.this));
        }

        @Override
        public void setLikeState(boolean liked, String count) {
            if (liked) {
                likeAnimation.playAnimation();
                likeButton.setImageResource(R.mipmap.icon_liked);
                likeCount.setText(count);
            } else {
                likeAnimation.cancelAnimation();
                likeButton.setImageResource(R.mipmap.icon_like_w);
                likeCount.setText(count);
            }
        }

        @Override
        public void setLikeEnabled(boolean enabled) {
            likeButton.setClickable(enabled);
        }

        @Override
        public void setFollowState(boolean state) {
            if (state) {
                followText.setVisibility(View.GONE);
                followedIcon.setVisibility(View.VISIBLE);
            } else {
                followText.setVisibility(View.VISIBLE);
                followedIcon.setVisibility(View.GONE);
            }
        }
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void setLikeState(boolean liked, String count);

        public abstract void setLikeEnabled(boolean enabled);

        public abstract void setFollowState(boolean state);
    }


    public interface FeedActionListener {
        void onAvatarClick(int type, int subtype, String id, String ucid);

        void onMarkTagClick(FeedItem2.PoiInfo poiInfo);

        void onMarkTagTabClick(FeedItem2.PoiInfo poiInfo);

        void onMusicTagClick(FeedItem2.Material material);

        void onItemCommentClick(int position, Object data, boolean scrollToHeader);

        void onPageSelected(int index, int i);

        void onProgressChanged(int max, int progress);

        void onVolumeToggle(boolean volumeOn, FeedItem2 feedItem2);

        void onLikeClick(int position, boolean liked);

        void onFollowClick(int position);

        void onMentionClick(FeedItem2 feedItem2, String at);

        void onRetry();

        void onCoverClick(int position, boolean isImage);

        void onPageItemClick(int position, ItemList.ListItem item);

        void onActivityClick(ActivityRecommend item);

        void onSectionClick(RecommendCart.CartSection section);

        void onTagFlowClick(FeedItem2.PoiInfo poiInfo);

        void onBannerClick(int position, ConfigInfo.ActivityItem item);
        void onTitleClick(int position);
    }

    public void setListener(FeedActionListener listener) {
        this.listener = listener;
    }

    public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                //left edge
                outRect.left = ScreenUtils.dpToPx(mContext, 24F);
                outRect.right = ScreenUtils.dpToPx(mContext, 8F);
            } else if (position == layoutManager.getItemCount() - 1) {
                //right edge
                outRect.left = ScreenUtils.dpToPx(mContext, 8F);
                outRect.right = ScreenUtils.dpToPx(mContext, 24F);
            } else {
                outRect.left = ScreenUtils.dpToPx(mContext, 8F);
                outRect.right = ScreenUtils.dpToPx(mContext, 8F);
            }
            outRect.top = ScreenUtils.dpToPx(mContext, 24F);
        }
    }

    public class InnerSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                //left edge
                outRect.left = ScreenUtils.dpToPx(mContext, 24F);
                outRect.right = ScreenUtils.dpToPx(mContext, 6F);
            } else if (position == layoutManager.getItemCount() - 1) {
                //right edge
                outRect.left = ScreenUtils.dpToPx(mContext, 6F);
                outRect.right = ScreenUtils.dpToPx(mContext, 24F);
            } else {
                outRect.left = ScreenUtils.dpToPx(mContext, 6F);
                outRect.right = ScreenUtils.dpToPx(mContext, 6F);
            }
        }
    }

    public final SpannableStringBuilder buildTitle(Context context, int position
            , FeedItem2 feedItem) {

        String text = feedItem.title;

        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(text);

        String regex = "(#([^#\\s]+)[ \\n])|(@([^@\\s])+([^@])*[\\u0001])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            ClickableSpan span = null;
            if (matcher.group().contains("#")) {
                FeedItem2.TopicItem topic = findTopic(feedItem, matcher.group());
                if (topic == null) {
                    continue;
                }
                span = new TopicLinkSpan(this, position, topic, context);
            } else if (matcher.group().contains("@")) {
                FeedItem2.RemindUser mention = findMention(feedItem, matcher.group());
                if (mention == null) {
                    continue;
                }
                span = new TagLinkSpan(this, feedItem, mention, context);
            }
            str.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }


    public final FeedItem2.RemindUser findMention(FeedItem2 feedItem, String id) {
        if (feedItem.remindUserList != null) {
            for (FeedItem2.RemindUser user : feedItem.remindUserList) {
                if (("@" + user.nickname + "\u0001").equals(id)) {
                    return user;
                }
            }
        }
        return null;
    }

    public final FeedItem2.TopicItem findTopic(FeedItem2 feedItem, String id) {
        if (feedItem.topicList != null) {
            for (FeedItem2.TopicItem topicItem : feedItem.topicList) {
                if (("#" + topicItem.title + " ").equals(id)) {
                    return topicItem;
                }
            }
        }
        return null;
    }


    public void bindTags(ViewGroup tags, FeedItem2 feedItem) {
        tags.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(mContext, 245f), ViewGroup.LayoutParams.WRAP_CONTENT);

        if (feedItem != null) {
            FeedItem2.PoiInfo poiInfo = feedItem.poiInfo;
            List<FeedItem2.Material> materials = feedItem.materials;


            if (poiInfo != null) {

                List<FeedItem2.PoiInfo.PoiTop> topList = poiInfo.topList;

                List<String> tagList = poiInfo.tags;
                List<String> coverUrlList = poiInfo.imgs;

                String cover = "";
                if (coverUrlList != null && coverUrlList.size() != 0) {
                    cover = coverUrlList.get(0);
                }
                if (topList != null && topList.size() != 0) {

                    for (int i = 0; i < topList.size(); i++) {
                        FeedItem2.PoiInfo.PoiTop poiTop = topList.get(i);
                        View convertView = createTagView(0, cover, poiInfo.poiName, poiTop);
                        convertView.setOnClickListener(view -> {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkTag_Click");
                            event.putString("tabid", "1");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("markid", feedItem.poiInfo != null ? feedItem.poiInfo.poiId : "");
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                            if (listener != null) {
                                listener.onTagFlowClick(poiInfo);
                            }
                        });
                        tags.addView(convertView, params);
                    }
                } else if (tagList != null && tagList.size() != 0) {

                    View convertView = createTagView(1, cover, poiInfo.poiName, poiInfo);

                    convertView.setOnClickListener(v1 -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkTag_Click");
                        event.putString("tabid", "1");
                        event.putString("videoid", feedItem.getPlayableId());
                        event.putString("markid", feedItem.poiInfo != null ? feedItem.poiInfo.poiId : "");
                        event.putInt("type", feedItem.type);
                        analytics.trackEvent(event);
                        if (listener != null) {
                            listener.onMarkTagClick(poiInfo);
                        }
                    });
                    tags.addView(convertView, params);
                } else {
                    View convertView = createTagView(2, cover, poiInfo.poiName, poiInfo);
                    convertView.setOnClickListener(v -> {
                        Analytics analytics = Analytics.getInstance();
                        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MarkTag_Click");
                        event.putString("tabid", "1");
                        event.putString("videoid", feedItem.getPlayableId());
                        event.putString("markid", feedItem.poiInfo != null ? feedItem.poiInfo.poiId : "");
                        event.putInt("type", feedItem.type);
                        analytics.trackEvent(event);
                        if (listener != null) {
                            listener.onMarkTagTabClick(poiInfo);
                        }
                    });
                    tags.addView(convertView, params);
                }
            }
            if (materials != null && materials.size() != 0) {
                for (int i = 0; i < materials.size(); i++) {
                    FeedItem2.Material materialInfo = materials.get(i);
                    View convertView = createTagView(3, materialInfo.coverUrl, materialInfo.title, materialInfo);
                    convertView.setOnClickListener(v -> {
                        if (materialInfo.isMaterialType1()) {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("MusicTag_Click");
                            event.putString("tabid", "1");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("musicid", materialInfo.materialId);
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                        } else if (materialInfo.isMaterialType3()) {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("PropsTag_Click");
                            event.putString("tabid", "1");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("propsid", materialInfo.materialId);
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                        } else if (materialInfo.isMaterialType6()) {
                            Analytics analytics = Analytics.getInstance();
                            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2101("TemplateTag_Click");
                            event.putString("tabid", "1");
                            event.putString("videoid", feedItem.getPlayableId());
                            event.putString("templateid", materialInfo.materialId);
                            event.putInt("type", feedItem.type);
                            analytics.trackEvent(event);
                        }
                        if (listener != null) {
                            listener.onMusicTagClick(materialInfo);
                        }
                    });
                    tags.addView(convertView, params);
                }
            }

            if (tags.getChildCount() == 1) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tags.getChildAt(0).getLayoutParams();

                lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(mContext, 36f);
                lp.rightMargin = ScreenUtils.dpToPx(mContext, 18f);
                lp.leftMargin = ScreenUtils.dpToPx(mContext, 18f);
            } else if (tags.getChildCount() > 1) {
            }
        }
    }

    public View createTagView(int type, String cover, String title, Object obj) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_layout, null);

        ImageView tagHolder = convertView.findViewById(R.id.tag_holder);
        ImageView coverView = convertView.findViewById(R.id.tag_cover);
        TextView titleView = convertView.findViewById(R.id.tag_title);
        TextView subtitleView = convertView.findViewById(R.id.tag_subtitle);
        TagFlowLayout tagFlowLayout = convertView.findViewById(R.id.id_flow_tag_layout);

        if (!TextUtils.isEmpty(cover)) {
            tagHolder.setVisibility(View.INVISIBLE);
            ImageRequest coverLoader = new ImageRequest();
            coverLoader.load(mContext, cover);
            coverLoader.into(coverView);
        }
        titleView.setText(title);
        Drawable location = mContext.getResources().getDrawable(R.mipmap.icon_address);
        if (type == 0 && obj instanceof FeedItem2.PoiInfo.PoiTop) {
            FeedItem2.PoiInfo.PoiTop poiTop = (FeedItem2.PoiInfo.PoiTop) obj;
            tagFlowLayout.setVisibility(View.GONE);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            subtitleView.setText(poiTop.topTitle + "第" + poiTop.rank + "位");
        } else if (type == 1 && obj instanceof FeedItem2.PoiInfo) {
            FeedItem2.PoiInfo poiInfo = (FeedItem2.PoiInfo) obj;
            tagFlowLayout.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.GONE);
            List<String> tagList = poiInfo.tags;
            if (tagList != null) {
                for (int j = 0; j < tagList.size(); j++) {
                    tagFlowLayout.addTag(tagList.get(j));
                }
            }
        } else if (type == 2 && obj instanceof FeedItem2.PoiInfo) {
            FeedItem2.PoiInfo poiInfo = (FeedItem2.PoiInfo) obj;
            tagFlowLayout.setVisibility(View.GONE);
            if (poiInfo.isPoiType1()) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(location, null, null, null);
                String jointText = poiInfo.joinNum == 0 ? "" : poiInfo.joinNum + " 次打卡";
                subtitleView.setText("位于" + poiInfo.cityName + "  " + jointText);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        } else if (type == 3 && obj instanceof FeedItem2.Material) {
            FeedItem2.Material materialInfo = (FeedItem2.Material) obj;
            tagFlowLayout.setVisibility(View.GONE);
            subtitleView.setVisibility(View.VISIBLE);
            titleView.setText(materialInfo.title);
            subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            subtitleView.setText(materialInfo.useCount + "人使用");
            convertView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onMusicTagClick(materialInfo);
                }
            });

        }
        return convertView;
    }

    public void setBannerItem(FeedItem item) {
        bannerItem = item;
        if (items.size() != 0) {
            if (headerItem != null) {
                if (items.size() > 1 && items.get(1) != null && items.get(1).data instanceof ConfigInfo.ActivityItem) {
                    items.set(1, bannerItem);
                } else {
                    items.add(1, bannerItem);
                }
                topIndex = 1;
            } else {
                if (items.size() > 0 && items.get(0) != null && items.get(0).data instanceof ConfigInfo.ActivityItem) {
                    items.set(0, bannerItem);
                } else {
                    items.add(0, bannerItem);
                }
                topIndex = 0;
            }
        }
        notifyDataSetChanged();
    }

    public void setHeaderItem(FeedItem item) {
        headerItem = item;
        if (items.size() != 0) {
            if (items.get(0).data instanceof ItemList) {
                bannerPosition = 0;
                items.set(0, headerItem);
            } else {
                items.add(0, headerItem);
            }
        }

        notifyDataSetChanged();
    }

    public void addItem(FeedItem bean) {
        if (headerItem != null && bannerItem != null) {
            items.add(2, bean);
        } else if (headerItem == null && bannerItem == null) {
            items.add(0, bean);
        } else {
            items.add(1, bean);
        }

        notifyDataSetChanged();
    }

    /**
     * Static accessors for the listener classes.
     */
    public static FeedActionListener getListener(FeedAdapter adapter) { return adapter.listener; }

    public static FeedItem getBannerItem(FeedAdapter adapter) { return adapter.bannerItem; }

    public static Context getContext(FeedAdapter adapter) { return adapter.mContext; }

    public static int getLastVisible(FeedAdapter adapter) { return adapter.lastVisible; }

    public static int setLastVisible(FeedAdapter adapter, int value) { return adapter.lastVisible = value; }

    public static int getFirstVisible(FeedAdapter adapter) { return adapter.firstVisible; }

    public static int setFirstVisible(FeedAdapter adapter, int value) { return adapter.firstVisible = value; }

    public static int getBannerPosition(FeedAdapter adapter) { return adapter.bannerPosition; }

    public static int setBannerPosition(FeedAdapter adapter, int value) { return adapter.bannerPosition = value; }

    public static int getShelfPosition(FeedAdapter adapter) { return adapter.shelfPosition; }

    public static int setShelfPosition(FeedAdapter adapter, int value) { return adapter.shelfPosition = value; }

    public static int getActivityPosition(FeedAdapter adapter) { return adapter.activityPosition; }

    public static int setActivityPosition(FeedAdapter adapter, int value) { return adapter.activityPosition = value; }

    public static int getTagPosition(FeedAdapter adapter) { return adapter.tagPosition; }

    public static int setTagPosition(FeedAdapter adapter, int value) { return adapter.tagPosition = value; }
}
