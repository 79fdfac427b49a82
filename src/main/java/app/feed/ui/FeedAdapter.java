package app.feed.ui;


import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyrano.openbox.R;
import com.cyrano.openbox.widget.ExpandableTextView;
import com.cyrano.openbox.widget.LineLoadingView;
import com.cyrano.openbox.widget.seekbar.IndicatorSeekBar;

import app.image.ImageRequest;
import app.image.ImageOptions;
import app.analytics.Analytics;
import app.toast.ToastUtils;
import app.util3.FastClickUtil;
import app.util3.ScreenUtils;
import app.feed.adapter.CategoryAdapter;
import app.feed.model.FeedItem2;
import app.feed.model.FeedItem2.CoScreenInfo;
import app.feed.model.FeedItem2.Material;
import app.feed.model.FeedItem2.PoiInfo;
import app.feed.model.FeedItem2.RemindUser;
import app.feed.model.FeedItem2.TopicItem;
import app.feed.model.FeedItem2.UserTitle;
import app.video.player.MediaCardAdapter;
import publish.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedAdapter extends MediaCardAdapter<FeedAdapter.FeedViewHolder, FeedItem2> {
    public final Typeface typeface;
    public PageEventListener listener;
    public boolean followButtonHidden;
    public Resources resources;
    public ListEventListener videoActionListener;

    public FeedAdapter(Context context) {
        super(context);
        this.resources = context.getResources();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fzqkb.ttf");
    }

    @Override
    @NonNull
    public FeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_feed, parent, false);
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FeedViewHolder holder, final int position) {
        super.bindCover(holder, position);
        FeedItem2 item2 = getItem(position);
        if (item2 == null) {
            return;
        }
        holder.titleView.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        holder.titleView.setContentTextColor(context.getResources().getColor(R.color.white));
        holder.titleView.setExpansionTextColor(context.getResources().getColor(R.color.white_30));
        holder.titleView.setExpansionLineColor(context.getResources().getColor(R.color.white_30));
        holder.titleView.setContentTextSize(14f);
        holder.titleView.setExpansionTextSize(14f);
        holder.titleView.setMaxLine(2);

        holder.titleView.setText(
                buildTitleSpans(position, item2));

        holder.nicknameView.setText(
                TextUtils.isEmpty(item2.nickname) ? "桃夭" + item2.ucid : item2.nickname);
        if (item2.userTitleList == null || item2.userTitleList.isEmpty()) {
            holder.avatarImage.setVisibility(View.GONE);
        } else {
            UserTitle userTitle = item2.userTitleList.get(0);
            if (userTitle != null && !TextUtils.isEmpty(userTitle.bigIcon)) {
                holder.avatarImage.setVisibility(View.VISIBLE);
                ImageRequest imageLoader = new ImageRequest();
                imageLoader.load(context, userTitle.bigIcon);
                imageLoader.into(holder.avatarImage);
            } else {
                holder.avatarImage.setVisibility(View.GONE);
            }
        }
        if (item2.remindUserList != null && !item2.remindUserList.isEmpty()) {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201("TitleRemind_Display");
            event.putString("videoid", item2.getPlayableId());
            event.putInt("type", item2.type);
            analytics.trackEvent(event);
        }
        holder.likeCountView.setText(String.valueOf(item2.zanNums));
        holder.likeIcon.setImageResource(item2.zanStatus ? R.drawable.ic_liked_2 : R.drawable.ic_like_2);
        holder.shareCountView.setText(String.valueOf(item2.shareNums));
        holder.commentCountView.setText(String.valueOf(item2.commentNums));
        holder.followButton.setVisibility(followButtonHidden || item2.isFollow ? View.GONE : View.VISIBLE);
        holder.descriptionView.setText(item2.viewTime);
        holder.followPromptView.setTypeface(typeface);
        holder.followPromptView.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && listener != null) {
                holder.progressContainer.setVisibility(View.GONE);
                listener.onFollowClicked(position);
            }
        });
        final List<Material> materials = item2.materials;
        List<Material> musicMaterial = new ArrayList<>();
        List<Material> propsMaterial = new ArrayList<>();
        List<Material> templateMaterial = new ArrayList<>();
        if (materials != null && materials.size() != 0) {
            for (int i = 0; i < materials.size(); i++) {
                Material material = materials.get(i);
                if (material.isMaterialType1()) {
                    musicMaterial.add(material);
                } else if (material.isMaterialType3()) {
                    propsMaterial.add(material);
                } else if (material.isMaterialType6()) {
                    templateMaterial.add(material);
                }
            }
        }
        if (!musicMaterial.isEmpty()) {
            Material firstMusic = musicMaterial.get(0);
            holder.musicPanel.setVisibility(View.VISIBLE);
            ImageRequest imageLoader = new ImageRequest();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.circleCrop();
            optionsBuilder.placeholder(R.drawable.icon_music_default);
            imageLoader.loadWith(context, firstMusic.coverUrl, optionsBuilder.build());
            imageLoader.into(holder.musicIcon);
            holder.musicTitleView.setText(firstMusic.title);
            holder.musicTitleView.postDelayed(() -> holder.musicTitleView.setSelected(true), 500);
            holder.musicIcon.setOnClickListener(v -> {
                Analytics clickAnalytics = Analytics.getInstance();
                Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Music_Click");
                clickEvent.putString("videoid", item2.videoId);
                clickEvent.putString("musicid", firstMusic.materialId);
                clickEvent.putInt("type", item2.type);
                clickAnalytics.trackEvent(clickEvent);
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onMaterialClicked(firstMusic.type, firstMusic.materialId);
                }
            });
            holder.musicTitleView.setOnClickListener(v -> {
                Analytics clickAnalytics = Analytics.getInstance();
                Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Lyrics_Click");
                clickEvent.putString("videoid", item2.videoId);
                clickEvent.putString("musicid", firstMusic.materialId);
                clickEvent.putInt("type", item2.type);
                clickAnalytics.trackEvent(clickEvent);
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onMaterialClicked(firstMusic.type, firstMusic.materialId);
                }
            });
        } else {
            ImageRequest imageLoader = new ImageRequest();
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            optionsBuilder.circleCrop();
            optionsBuilder.placeholder(R.drawable.icon_music_default);
            imageLoader.loadWith(context, item2.avatar, optionsBuilder.build());
            imageLoader.into(holder.musicIcon);
            holder.musicTitleView.setText(item2.nickname + "创作的原声");
            holder.musicIcon.setOnClickListener(v -> holder.musicPanel.callOnClick());
            holder.musicTitleView.setOnClickListener(v -> holder.musicPanel.callOnClick());
            holder.musicPanel.setOnClickListener(v -> {
                if (!FastClickUtil.isDoubleClick()) {
                    ToastUtils.showError(context, "用户原声不见了，关注TA或选择其他音乐吧").show();
                }
            });
        }

        final CoScreenInfo coScreenInfo = item2.coScreenInfo;
        if (coScreenInfo != null && !TextUtils.isEmpty(coScreenInfo.oriVideoId) && !TextUtils.isEmpty(coScreenInfo.oriVideoNickname)) {
            holder.collabView.setVisibility(View.VISIBLE);
            holder.collabView.setText("和" + coScreenInfo.oriVideoNickname + "一起合拍");
            holder.collabView.setOnClickListener(v -> {
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onCollabClicked(item2);
                }
            });
            holder.propsNameView.setVisibility(View.GONE);
            holder.poiView.setVisibility(View.GONE);
        } else {
            holder.collabView.setVisibility(View.GONE);
            if (!propsMaterial.isEmpty()) {
                Material firstProps = propsMaterial.get(0);
                holder.propsNameView.setVisibility(View.VISIBLE);
                holder.propsNameView.setText(firstProps.title + " >");
                holder.propsNameView.setOnClickListener(v -> {
                    Analytics clickAnalytics = Analytics.getInstance();
                    Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Props_Click");
                    clickEvent.putString("videoid", item2.videoId);
                    clickEvent.putString("propsid", firstProps.materialId);
                    clickEvent.putInt("type", item2.type);
                    clickAnalytics.trackEvent(clickEvent);
                    if (!FastClickUtil.isDoubleClick()) {
                        if (propsMaterial.size() == 1 && listener != null) {
                            listener.onMaterialClicked(firstProps.type, firstProps.materialId);
                        } else if (propsMaterial.size() > 1) {
                            showPropsSheet(propsMaterial);
                        }
                    }
                });
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201("PropsTag_Display");
                event.putString("videoid", item2.videoId);
                event.putString("propsid", firstProps.materialId);
                event.putInt("type", firstProps.type);
                analytics.trackEvent(event);
            } else {
                holder.propsNameView.setVisibility(View.GONE);
            }
            final PoiInfo poiInfo = item2.poiInfo;
            if (poiInfo != null && !TextUtils.isEmpty(poiInfo.poiName)) {
                holder.poiView.setVisibility(View.VISIBLE);
                holder.poiView.setText(poiInfo.poiName);
                holder.poiView.setOnClickListener(v -> {
                    if (!FastClickUtil.isDoubleClick() && listener != null) {
                        if (poiInfo.isPoiType1()) {
                            listener.onPoiClicked(position);
                        } else {
                            ToastUtils.showSuccess(context, resources.getString(R.string.text_redirect_failed)).show();
                        }
                    }
                });
            } else {
                holder.poiView.setVisibility(View.GONE);
            }
        }
        if (item2.banner == null || TextUtils.isEmpty(item2.banner.title)) {
            holder.bannerPanel.setVisibility(View.GONE);
        } else {
            holder.bannerTitle.setText(item2.banner.title);
            holder.bannerTitle.setTextColor(FormatUtils.parseColorOr(item2.banner.extColor, 0xFFFACE15));
            if (TextUtils.isEmpty(item2.banner.extIcon)) {
                holder.bannerImage.setVisibility(View.GONE);
            } else {
                ImageRequest imageLoader = new ImageRequest();
                imageLoader.load(context, item2.banner.extIcon);
                imageLoader.into(holder.bannerImage);
                holder.bannerImage.setVisibility(View.VISIBLE);
            }
            holder.bannerPanel.setVisibility(View.VISIBLE);
            holder.bannerPanel.setOnClickListener(v -> {
                if (!FastClickUtil.isDoubleClick() && listener != null && !TextUtils.isEmpty(item2.banner.redirectUrl)) {
                    listener.onBannerClicked(item2);
                }
            });
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201("VideoBanner_Display");
            event.putString("videoid", item2.videoId);
            event.putString("bannerid", item2.banner.id);
            event.putInt("type", item2.type);
            analytics.trackEvent(event);
        }
        if (!templateMaterial.isEmpty()) {
            Material firstTemplate = templateMaterial.get(0);
            holder.templatePanel.setVisibility(View.VISIBLE);
            holder.templatePanel.setOnClickListener(v -> {
                Analytics clickAnalytics = Analytics.getInstance();
                Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Template_Click");
                clickEvent.putString("videoid", item2.videoId);
                clickEvent.putString("templateid", firstTemplate.materialId);
                clickEvent.putInt("type", item2.type);
                clickAnalytics.trackEvent(clickEvent);
                if (!FastClickUtil.isDoubleClick() && listener != null) {
                    listener.onMaterialClicked(firstTemplate.type, firstTemplate.materialId);
                }
            });
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201("TemplateTag_Display");
            event.putString("videoid", item2.videoId);
            event.putString("templateid", firstTemplate.materialId);
            event.putInt("type", item2.type);
            analytics.trackEvent(event);
        } else {
            holder.templatePanel.setVisibility(View.INVISIBLE);
        }
        ImageRequest imageLoader = new ImageRequest();
        ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
        optionsBuilder.circleCrop();
        optionsBuilder.placeholder(R.drawable.icon_music_default);
        imageLoader.loadWith(context, item2.avatar, optionsBuilder.build());
        imageLoader.into(holder.musicCoverImage);
        holder.progressSeekBar.setMax(item2.duration);
        holder.smallSeekBar.setMax(item2.duration);
        holder.timeView.setText("00:00/" + FormatUtils.formatDuration(item2.duration));
        holder.smallSeekBar.setProgressFormatType(progress -> FormatUtils.formatDuration((int) progress));
        holder.smallSeekBar.setOnSeekChangeListener(new SeekBarListener(this, holder));
        holder.titleView.setOnClickListener(v -> {
            if ("活动".equals(item2.category) && !TextUtils.isEmpty(item2.title) && item2.title.contains("》")) {
                String[] parts = item2.title.split("》");
                if (parts.length < 2) {
                    return;
                }
                String s = parts[1];
                if (Uri.parse(s) != null) {
                    if (!FastClickUtil.isDoubleClick() && listener != null) {
                        listener.onTitleLinkClicked(s);
                    }
                }
            }
        });
        holder.likeCountView.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && listener != null) {
                listener.onLikeClicked(position);
            }
        });
        holder.likeIcon.setOnClickListener(v -> holder.likeCountView.callOnClick());
        holder.nicknameView.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && listener != null) {
                listener.onAuthorClicked(position);
            }
        });
        holder.descriptionView.setOnClickListener(v -> holder.nicknameView.callOnClick());
        holder.musicCoverImage.setOnClickListener(new ExpandClickListener(this, holder));
        holder.followButton.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && listener != null) {
                listener.onFollowClicked(position);
            }
        });
        holder.shareCountView.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && listener != null) {
                listener.onShareClicked(position);
            }
        });
        holder.commentCountView.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && listener != null) {
                listener.onCommentClicked(position);
            }
        });
        holder.playToggleImage.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && videoActionListener != null) {
                if (holder.isPlaying()) {
                    videoActionListener.onPauseRequested(position);
                } else {
                    videoActionListener.onPlayRequested(position);
                }
            }
        });
        holder.playIcon.setOnClickListener(v -> {
            if (!FastClickUtil.isDoubleClick() && videoActionListener != null) {
                videoActionListener.onPlayRequested(position);
            }
        });
    }

    public final SpannableStringBuilder buildTitleSpans(int position, FeedItem2 item2) {
        // 视频标题
        String title = item2.title;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(title);
        // Matches "#topic " tags and "@nickname" mentions
        Pattern pattern = Pattern.compile("(#([^#\\s]+)[ \\n])|(@([^@\\s])+([^@])*[\\u0001])");
        Matcher matcher = pattern.matcher(title);
        while (matcher.find()) {
            ClickableSpan clickableSpan = null;
            if (matcher.group().contains("#")) {
                TopicItem topicItem = findTopicTag(item2, matcher.group());
                if (topicItem == null) {
                    continue;
                }
                clickableSpan = new ClickableTopicSpan(this, position, topicItem);
            } else if (matcher.group().contains("@")) {
                RemindUser remindUser = findMentionUser(item2, matcher.group());
                if (remindUser == null) {
                    continue;
                }
                clickableSpan = new ClickableUserSpan(this, remindUser);
            }
            spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public final TopicItem findTopicTag(FeedItem2 feedPost, String tag) {
        if (feedPost.topicList == null) {
            return null;
        }
        for (TopicItem topicTag : feedPost.topicList) {
            if (("#" + topicTag.title + " ").equals(tag)) {
                return topicTag;
            }
        }
        return null;
    }

    public final RemindUser findMentionUser(FeedItem2 feedPost, String tag) {
        if (feedPost.remindUserList != null) {
            for (RemindUser mentionUser : feedPost.remindUserList) {
                if (("@" + mentionUser.nickname + "\u0001").equals(tag)) {
                    return mentionUser;
                }
            }
        }
        return null;
    }

    public final void showPropsSheet(List<Material> materials) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.bottom_dialog);
        View contentView = View.inflate(context, R.layout.list_material_dialog, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_list_material_dialog);
        CategoryAdapter adapter = new CategoryAdapter(context, materials, new ItemSelectDismissListener(this, bottomSheetDialog));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        bottomSheetDialog.setContentView(contentView);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        bottomSheetBehavior.setPeekHeight((int) ((float) ScreenUtils.getScreenHeight() * 2 / 3));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetHideCallback(this, bottomSheetDialog, bottomSheetBehavior));
        bottomSheetDialog.show();
    }

    public void setVideoActionListener(ListEventListener listener) {
        this.videoActionListener = listener;
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    public static PageEventListener getListener(FeedAdapter adapter) { return adapter.listener; }

    public static Context contextOf(FeedAdapter adapter) { return adapter.context; }

    public static Context contextFor(FeedAdapter adapter) { return adapter.context; }

    public static ListEventListener getVideoActionListener(FeedAdapter adapter) { return adapter.videoActionListener; }

    public static LottieAnimationView getLikeAnimation(FeedViewHolder holder) { return holder.likeAnimation; }

    public static LottieAnimationView getUnlikeAnimation(FeedViewHolder holder) { return holder.unlikeAnimation; }

    public static LottieAnimationView getFavoriteAnimation(FeedViewHolder holder) { return holder.favoriteAnimation; }

    public static ImageView getLikeIcon(FeedViewHolder holder) { return holder.likeIcon; }

    public static TextView getNicknameView(FeedViewHolder holder) { return holder.nicknameView; }

    public final class FeedViewHolder extends CardViewHolder {
        public boolean seekBarTracking;
        public boolean playing;
        public ViewGroup contentContainer;
        public ImageView coverView;
        public View summaryPanel;
        public ExpandableTextView titleView;
        public TextView nicknameView;
        public TextView collabView;
        public TextView propsNameView;
        public TextView poiView;
        public ImageView avatarImage;
        public ImageView musicCoverImage;
        public TextView descriptionView;
        public View musicPanel;
        public ImageView musicIcon;
        public TextView musicTitleView;
        public View bannerPanel;
        public TextView bannerTitle;
        public ImageView bannerImage;
        public View detailPanel;
        public TextView likeCountView;
        public ImageView likeIcon;
        public LottieAnimationView likeAnimation;
        public LottieAnimationView unlikeAnimation;
        public TextView shareCountView;
        public TextView commentCountView;
        public View followButton;
        public View templatePanel;
        public FrameLayout progressContainer;
        public TextView followPromptView;
        public IndicatorSeekBar progressSeekBar;
        public View collapsePanel;
        public ImageView playToggleImage;
        public TextView timeView;
        public IndicatorSeekBar smallSeekBar;
        public LineLoadingView loadingView;
        public ImageView playIcon;
        public LottieAnimationView favoriteAnimation;

        public FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            contentContainer = (ViewGroup) itemView.findViewById(R.id.ll_inner_content);
            coverView = (ImageView) itemView.findViewById(R.id.ic_poster_1);
            summaryPanel = itemView.findViewById(R.id.pnl_practical);
            titleView = (ExpandableTextView) itemView.findViewById(R.id.caption_view);
            propsNameView = (TextView) itemView.findViewById(R.id.caption_badge);
            poiView = (TextView) itemView.findViewById(R.id.location_view);
            collabView = (TextView) itemView.findViewById(R.id.caption_mentor);
            nicknameView = (TextView) itemView.findViewById(R.id.caption_admin);
            avatarImage = (ImageView) itemView.findViewById(R.id.ic_user_tier);
            musicCoverImage = (ImageView) itemView.findViewById(R.id.ic_opinion_1);
            descriptionView = (TextView) itemView.findViewById(R.id.text_view);
            musicPanel = itemView.findViewById(R.id.pnl_sound);
            musicIcon = (ImageView) itemView.findViewById(R.id.view_sound);
            musicTitleView = (TextView) itemView.findViewById(R.id.timer_view);
            bannerPanel = itemView.findViewById(R.id.pnl_promo);
            bannerTitle = (TextView) itemView.findViewById(R.id.btn_shopping_cart);
            bannerImage = (ImageView) itemView.findViewById(R.id.pnl_promo_img);
            detailPanel = itemView.findViewById(R.id.pnl_soc);
            likeCountView = (TextView) itemView.findViewById(R.id.like_view);
            likeIcon = (ImageView) itemView.findViewById(R.id.ic_like_3);
            likeAnimation = (LottieAnimationView) itemView.findViewById(R.id.like_animation_view);
            unlikeAnimation = (LottieAnimationView) itemView.findViewById(R.id.dislike_animation_view);
            shareCountView = (TextView) itemView.findViewById(R.id.comment_view);
            commentCountView = (TextView) itemView.findViewById(R.id.view_liked_count);
            followButton = itemView.findViewById(R.id.view_comment);
            templatePanel = itemView.findViewById(R.id.btn_3);
            progressContainer = (FrameLayout) itemView.findViewById(R.id.content_container);
            followPromptView = (TextView) itemView.findViewById(R.id.progress_view);
            progressSeekBar = (IndicatorSeekBar) itemView.findViewById(R.id.txt_collapsed);
            collapsePanel = itemView.findViewById(R.id.pnl_collapsed);
            playToggleImage = (ImageView) itemView.findViewById(R.id.ic_poster_collapsed);
            timeView = (TextView) itemView.findViewById(R.id.ic_background_collapsed);
            smallSeekBar = (IndicatorSeekBar) itemView.findViewById(R.id.prg_collapsed);
            loadingView = (LineLoadingView) itemView.findViewById(R.id.ic_cover_1);
            playIcon = (ImageView) itemView.findViewById(R.id.ic_video);
            favoriteAnimation = (LottieAnimationView) itemView.findViewById(R.id.view_liked_user_tier);
            unlikeAnimation.addAnimatorListener(new FirstAnimatorListener(this, FeedAdapter.this));
            likeAnimation.addAnimatorListener(new SwapAnimatorListener(this, FeedAdapter.this));
            favoriteAnimation.addAnimatorListener(new HideAnimatorListener(this, FeedAdapter.this));
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
            playToggleImage.setImageResource(playing ? R.drawable.ic_expend : R.drawable.ic_shrink);
            playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
        }

        public void setFollowed(boolean followed) {
            followButton.setVisibility(followed ? View.GONE : View.VISIBLE);
        }

        public void setSeekBarTracking(boolean seekBarTracking) {
            this.seekBarTracking = seekBarTracking;
        }

        public void showSummary() {
            summaryPanel.setVisibility(View.VISIBLE);
            detailPanel.setVisibility(View.VISIBLE);
            collapsePanel.setVisibility(View.GONE);
        }

        @Override
        public ImageView getCoverView() {
            return coverView;
        }

        public void toggleSummary() {
            if (summaryPanel.getVisibility() == View.VISIBLE) {
                summaryPanel.setVisibility(View.GONE);
                detailPanel.setVisibility(View.GONE);
                collapsePanel.setVisibility(View.VISIBLE);
            } else {
                showSummary();
            }
        }

        public ViewGroup getContentContainer() {
            return contentContainer;
        }

        public void hideProgress() {
            progressContainer.setVisibility(View.GONE);
        }

        public void playFavoriteAnimation() {
            favoriteAnimation.playAnimation();
        }

        public void playUnlikeAnimation() {
            unlikeAnimation.playAnimation();
        }

        public void showProgress() {
            progressContainer.setVisibility(View.VISIBLE);
        }

        public void setLoading(boolean loading) {
            if (loading) {
                loadingView.start();
                smallSeekBar.setVisibility(View.GONE);
                progressSeekBar.setVisibility(View.GONE);
            } else {
                loadingView.stop();
                smallSeekBar.setVisibility(View.VISIBLE);
                progressSeekBar.setVisibility(View.VISIBLE);
            }
        }

        public void updateLikeState(boolean isLiked, String likeCount) {
            if (isLiked) {
                likeAnimation.playAnimation();
                likeIcon.setImageResource(R.drawable.ic_liked_2);
                likeCountView.setText(likeCount);
            } else {
                unlikeAnimation.cancelAnimation();
                likeAnimation.cancelAnimation();
                likeIcon.setImageResource(R.drawable.ic_like_2);
                likeCountView.setText(likeCount);
            }
        }

        public void updateCommentCount(FeedItem2 item) {
            commentCountView.setText(String.valueOf(item.commentNums));
        }

        public void updateProgress(long progress, long duration) {
            final int p = (int) (progress / 1000L);
            final int d = (int) (duration / 1000L);
            progressSeekBar.setProgress((float) p);
            timeView.setText(FormatUtils.formatDuration(p) + "/" + FormatUtils.formatDuration(d));
            // Leave the small seek bar alone while the user is dragging it
            if (!seekBarTracking) {
                smallSeekBar.setProgress((float) p);
            }
        }
    }
}
