/*
 * Builds a full-screen template previewer: two crossfading cover layers behind a 9:16 ViewPager of
 * video pages, a horizontal thumbnail strip with two sliding highlight blocks, an apply button
 * and, under an Activity, a hidden album view. The template list arrives through test() as event
 * 44 and onListLoaded turns it into one pager page per material plus one thumbnail per material. A
 * page asks to play by sending event 120 through isEquivalent; loadVideo either plays a cached url
 * or fires event 122, and the answer returns through test() as event 45 with type 4 into
 * onVideoResolved. playerController and currentVideoId mark the single page that currently owns
 * the shared playerContainer and VideoTextureView; pause and resume save and restore that pair.
 * Static accessors let the helper listeners and runnables built with this view read its fields and
 * call its methods.
 */
package app.template.player;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SweepGradient;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.aloha.R;

import app.template.album.TemplateAlbumView;
import app.compat.HorizontalList;
import app.download3.MaterialResult;
import app.event.EventKeys;
import image.video.blur.Blur;
import image.video.blur.Blur.BlurAlgorithm;
import image.video.blur.Blur.BlurOptions;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.pool.task.TaskDispatcher;
import app.effect.model.EffectInfo;
import app.effect.model.Material;
import app.effect.model.ResourceItem;
import app.beauty.ui.UiUtils;
import app.beauty.ui.VideoTextureView;
import app.ui.listfooter.LoadingView;
import app.tracking.VideoReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as listener both ways: adapters created in onListLoaded receive this view, so their events
 * reach isEquivalent, while resolution and list results arrive in test.
 */
public class VideoPreviewView extends RelativeLayout implements ItemEquivalence, ItemPredicate {


    public Context mContext;
    public ViewPager viewPager;
    /**
     * Thumbnail-strip position, not a page index: scrollToPosition rejects 0, and
     * animateBackground maps position p to page p-1, so the initial value 1 lines up with page 0.
     */
    public int mCurrentPosition = 1;
    public HorizontalList thumbnailList;
    /**
     * Pixel sizes set in init from dip values; computeOffset and the highlight blocks depend on
     * them matching the thumbnail adapter's item layout.
     */
    public int itemSpacing;
    public int leftPadding;
    public int itemWidth;
    public int itemHeight;
    public TemplatePagerAdapter pageAdapter;
    public VideoThumbAdapter thumbnailAdapter;
    public ImageView currentImage;
    public ImageView nextImage;
    /**
     * One options object shared by every cover request in showContent and animateBackground.
     */
    public DisplayOptions requestParams = new DisplayOptions();

    /**
     * Highlight blocks that animateCursor slides over the strip: leftBlock starts opaque on the
     * old slot, rightBlock starts transparent on the new one.
     */
    public ImageView leftBlock;
    public ImageView rightBlock;

    public ValueAnimator cursorAnimator;
    public ValueAnimator backgroundAnimator;

    public EffectInfo dataSource;

    /**
     * Computed once in init from the screen height; the pager, shadow and static getters use the
     * same values.
     */
    public int pageWidth;
    public int pageHeight;

    public LinearLayout loadingLayout;
    public TextView errorText;
    /**
     * Upstream receiver; isEquivalent forwards every event to it and showLoading notifies it, each
     * only when it is not null.
     */
    public ItemEquivalence eventListener;

    public ParallaxPageTransformer mPageTransformer;

    public TextView applyButton;
    public ImageView shadowView;

    /**
     * Compared with each material id in onListLoaded to choose the page shown first.
     */
    public String initialVideoId;

    public TemplateAlbumView albumView;

    /**
     * Moved between pages by playVideo; pause and resume use whether it has a parent to decide if
     * playback is active.
     */
    public FrameLayout playerContainer;
    public VideoTextureView videoView;

    /**
     * The page currently holding the player, or null; replacing it always calls resetState on the
     * old one first.
     */
    public ItemStateCallback playerController;

    public String currentVideoId;
    /**
     * Created in init and removed from TaskDispatcher by releasePlayer so a pending run cannot act
     * on a released player.
     */
    public Runnable delayedTask;
    /**
     * Resolved play urls keyed by video id, with the time each was stored; loadVideo drops entries
     * older than ten minutes.
     */
    public HashMap<String, String> urlCache = new HashMap<String, String>();
    public HashMap<String, Long> urlTimestamps = new HashMap<String, Long>();

    /**
     * Filled by pause and consumed once by resume.
     */
    public String savedVideoId;
    public ItemStateCallback savedController;

    /**
     * mContext must be set before init, because init checks it for an Activity to build the album
     * view.
     */
    public VideoPreviewView(Context context , ItemEquivalence itemEquivalence, String videoId){
        super(context);
        this.mContext = context;
        eventListener = itemEquivalence;
        this.initialVideoId = videoId;
        init();
    }

    /**
     * Static bridges: each one only reads a field or calls the matching method on the given view.
     */
    public static void accessShowLoading(VideoPreviewView view) {
        view.showLoading();
    }

    public static ItemEquivalence getEventListener(VideoPreviewView view) {
        return view.eventListener;
    }

    public static ImageView getNextImage(VideoPreviewView view) {
        return view.nextImage;
    }

    public static ImageView getCurrentImage(VideoPreviewView view) {
        return view.currentImage;
    }

    public static HorizontalList getThumbnailList(VideoPreviewView view) {
        return view.thumbnailList;
    }

    public static ImageView getLeftBlock(VideoPreviewView view) {
        return view.leftBlock;
    }

    public static ImageView getRightBlock(VideoPreviewView view) {
        return view.rightBlock;
    }

    public static boolean isScrollDuringAnimate(VideoPreviewView view) {
        return view.scorllDuringAnimate;
    }

    public static void accessReleasePlayer(VideoPreviewView view) {
        view.releasePlayer();
    }

    public static int getPageHeight(VideoPreviewView view) {
        return view.pageHeight;
    }

    public static int getPageWidth(VideoPreviewView view) {
        return view.pageWidth;
    }

    public static VideoTextureView getVideoView(VideoPreviewView view) {
        return view.videoView;
    }

    public static ItemStateCallback getPlayerController(VideoPreviewView view) {
        return view.playerController;
    }

    public static EffectInfo getDataSource(VideoPreviewView view) {
        return view.dataSource;
    }

    public static TemplateAlbumView getAlbumView(VideoPreviewView view) {
        return view.albumView;
    }

    public static int getCurrentPosition(VideoPreviewView view) {
        return view.mCurrentPosition;
    }

    public static VideoThumbAdapter getThumbnailAdapter(VideoPreviewView view) {
        return view.thumbnailAdapter;
    }

    public static ViewPager getViewPager(VideoPreviewView view) {
        return view.viewPager;
    }

    public static String getCurrentVideoId(VideoPreviewView view) {
        return view.currentVideoId;
    }

    public static Runnable getDelayedTask(VideoPreviewView view) {
        return view.delayedTask;
    }

    public static TemplatePagerAdapter getPageAdapter(VideoPreviewView view) {
        return view.pageAdapter;
    }

    public static void accessSelectPage(VideoPreviewView view, int position) {
        view.selectPage(position);
    }

    public static int accessComputeOffset(VideoPreviewView view, int position) {
        return view.computeOffset(position);
    }

    public static void accessUpdateItemStates(VideoPreviewView view, int position) {
        view.updateItemStates(position);
    }

    public static void accessScrollToPosition(VideoPreviewView view, int position) {
        view.scrollToPosition(position);
    }

    public static Bitmap accessBlurBitmap(VideoPreviewView view, Bitmap bitmap) {
        return view.blurBitmap(bitmap);
    }

    /**
     * Returns the value it stored so a caller can assign and use it in one expression.
     */
    public static EffectInfo setDataSource(VideoPreviewView view, EffectInfo dataSource) {
        view.dataSource = dataSource;
        return dataSource;
    }

    /**
     * Every playback gets a fresh view with its prepared, error, completion and info listeners
     * bound to this preview, so no listener state carries over between videos.
     */
    public final VideoTextureView createVideoView() {
        VideoTextureView vv = new VideoTextureView(getContext());
        vv.setOnPreparedListener(new PlayerPreparedListener(this));
        vv.setOnErrorListener(new PlayerErrorListener(this));
        vv.setOnCompletionListener(new PlayerCompletionListener(this));
        vv.setOnInfoListener(new PlayerVideoSizeListener(this));
        return vv;
    }

    /**
     * Clearing currentVideoId lets loadVideo accept the same id again; the video view is released
     * but stays inside playerContainer until playVideo replaces it.
     */
    public final void releasePlayer() {
        TaskDispatcher.remove(delayedTask);
        if (playerController != null) {
            playerController.resetState();
            playerController = null;
        }
        if (videoView != null) {
            videoView.release();
        }
        currentVideoId = null;
    }

    /**
     * Children are added back to front, since RelativeLayout draws later children on top:
     * background, cover layers, gradients, strip and blocks, button, pager area, and last the
     * album view so it covers everything when shown.
     */
    public final void init() {

        this.setBackgroundDrawable(DrawableUtils.getDrawable(R.drawable.active_video_bg));

        // 失败
        errorText = new TextView(getContext());
        // Sizes are converted from dip to pixels first, so the text size is given in raw pixels.
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(17));
        errorText.setTextColor(0xFFFFFFFF);
        errorText.setText(DrawableUtils.getString(R.string.template_net_error));
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(errorText, textLp);
        // Hidden until onListLoaded reports a failure or empty data.
        errorText.setVisibility(View.INVISIBLE);
        errorText.setOnClickListener(new PanelClickListener(this));

        // 加载中
        LinearLayout _layout = new LinearLayout(getContext());
        _layout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutLp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(_layout, layoutLp);
        loadingLayout = _layout;
        // Hidden here; the showLoading call at the end of init makes it visible.
        loadingLayout.setVisibility(View.INVISIBLE);

        LoadingView loadingView = new LoadingView(getContext());
        // A sweep running from transparent to opaque white and back, drawn by the spinner.
        loadingView.setLoadingSweepGradient(new SweepGradient(0, 0, new int[]{0x0, 0xFFFFFFFF, 0x0}, new float[] {0, 1.0f, 1.0f}));

        LinearLayout.LayoutParams loadingViewLp = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(45), DrawableUtils.dipToPixelsInt(45));
        loadingViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        _layout.addView(loadingView, loadingViewLp);

        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(16));
        textView.setText(DrawableUtils.getString(R.string.template_loading_list));
        textView.setTextColor(0XFFFFFFFF);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DrawableUtils.dipToPixelsInt(7);
        _layout.addView(textView, lp);

        // 第一张图
        currentImage = new ImageView(getContext());
        currentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams currentImageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(currentImage, currentImageLp);
        // Both cover layers start hidden at 0.6 alpha; animateBackground fades between them.
        currentImage.setAlpha(0.6f);
        currentImage.setVisibility(INVISIBLE);

        // 第二张图
        nextImage = new ImageView(getContext());
        nextImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams nextImageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(nextImage, nextImageLp);
        nextImage.setAlpha(0.6f);
        nextImage.setVisibility(INVISIBLE);

        GradientDrawable topGradient = new GradientDrawable();
        topGradient.setShape(GradientDrawable.RECTANGLE);
        topGradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Darkens the top 160dp, fading from 40% black to clear.
        topGradient.setColors(new int[]{0x66000000, 0x0});

        View topView = new View(getContext());
        topView.setBackgroundDrawable(topGradient);
        RelativeLayout.LayoutParams topViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(160));
        addView(topView, topViewLp);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Shades the bottom 310dp behind the strip and the apply button.
        drawable.setColors(new int[]{0x0, 0x7F000000});

        View bottomView = new View(getContext());
        bottomView.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams bottomViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(310));
        bottomViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(bottomView, bottomViewLp);

        // 缩略图左右拖动
        thumbnailList = new HorizontalList(getContext());
        // Id 1 lets pageContentView sit ABOVE the strip.
        thumbnailList.setId(1);
        thumbnailList.setDivider(new ColorDrawable(0x0));

        itemSpacing = DrawableUtils.dipToPixelsInt(6);
        leftPadding = DrawableUtils.dipToPixelsInt(6);
        itemWidth = DrawableUtils.dipToPixelsInt(74);
        itemHeight = DrawableUtils.dipToPixelsInt(98);

        // Shared by both blocks and the strip so they all sit on the same row.
        int bottomMargin = DrawableUtils.dipToPixelsInt(88);

        // 缩略图左边的块
        leftBlock = new ImageView(getContext());
        // Blocks are exactly one thumbnail in size, so translating them by a computeOffset value
        // covers one item.
        leftBlock.setBackgroundDrawable(UiUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(7), 0x19FFFFFF));
        RelativeLayout.LayoutParams leftBlockLp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        leftBlockLp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        leftBlockLp.bottomMargin= bottomMargin;
        addView(leftBlock, leftBlockLp);
        leftBlock.setVisibility(INVISIBLE);

        // 缩略图右边的块
        rightBlock = new ImageView(getContext());
        rightBlock.setBackgroundDrawable(UiUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(7), 0x19FFFFFF));
        RelativeLayout.LayoutParams rightBlockLp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        rightBlockLp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rightBlockLp.bottomMargin= bottomMargin;
        addView(rightBlock, rightBlockLp);
        rightBlock.setVisibility(INVISIBLE);

        // computeOffset assumes this divider width equals itemSpacing.
        thumbnailList.setDividerWidth(itemSpacing);
        RelativeLayout.LayoutParams thumbnailListLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                itemHeight);
        thumbnailListLp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        thumbnailListLp.bottomMargin= bottomMargin;

        // 缩略图
        addView(thumbnailList, thumbnailListLp);

        // apply按钮
        applyButton = new TextView(getContext());
        applyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(18));
        applyButton.setTextColor(0xFFFFFFFF);
        applyButton.setGravity(Gravity.CENTER);
        applyButton.setSingleLine();

        applyButton.setBackgroundDrawable(UiUtils.createGradientDrawable(
                DrawableUtils.dipToPixelsInt(8),
                DrawableUtils.getColor(R.color.default_red),
                DrawableUtils.getColor(R.color.default_red_gradient)
        ));
        applyButton.setText(DrawableUtils.getString(R.string.template_apply));
        applyButton.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams applyButtonLp = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(275), DrawableUtils.dipToPixelsInt(40));
        applyButtonLp.bottomMargin = DrawableUtils.dipToPixelsInt(18);
        applyButtonLp.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        applyButtonLp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(applyButton, applyButtonLp);

        applyButton.setOnClickListener(new ItemClickListener(this));

        // 预览视频
        RelativeLayout pageContentView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams plp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Limits the pager area to the space above the strip with id 1.
        plp.addRule(ABOVE, 1);
        addView(pageContentView, plp);


        // Example at 3 pixels per dip and 1920 screen pixels: 1920 - 264 - 294 - 210 = 1152 high,
        // and 1152 / 16 * 9 = 648 wide.
        int _pageHeight = getResources().getDisplayMetrics().heightPixels - thumbnailListLp.bottomMargin - thumbnailListLp.height - DrawableUtils.dipToPixelsInt(70);
        int _pageWidth = (int) (_pageHeight / 16.0f * 9.0f);

        pageWidth = _pageWidth;
        pageHeight = _pageHeight;

        // 视频容器
        viewPager = new ViewPager(getContext());
        // Id 2 anchors the back button (ALIGN_TOP) and the shadow (BELOW).
        viewPager.setId(2);
        RelativeLayout.LayoutParams playerContainerLp = new RelativeLayout.LayoutParams(pageWidth, pageHeight);
        playerContainerLp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        pageContentView.addView(viewPager, playerContainerLp);

        // 滑动动画
        mPageTransformer = new ParallaxPageTransformer();
        ParallaxPageTransformer.ParallaxConfig config
                = new ParallaxPageTransformer.ParallaxConfig(1, 2.0f, 2.0f);
        mPageTransformer.addListener(config);
        viewPager.setPageTransformer(true, mPageTransformer);

        // Outline clipping for rounded page corners exists only from Lollipop on; older devices
        // show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setOutlineProvider(new RoundOutlineProvider(this));
            viewPager.setClipToOutline(true);
        }

        // 返回按钮
        ImageView backImage = new ImageView(getContext());
        backImage.setBackgroundDrawable(DrawableUtils.getDrawable(R.drawable.close));
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(32), DrawableUtils.dipToPixelsInt(32));
        backLp.addRule(ALIGN_TOP, 2);
        // The negative margin lifts the button 3dp above the pager's top edge.
        backLp.topMargin = -DrawableUtils.dipToPixelsInt(3);
        backLp.leftMargin = DrawableUtils.dipToPixelsInt(9);
        pageContentView.addView(backImage, backLp);
        backImage.setOnClickListener(new BackClickListener(this));

        // 阴影
        shadowView = new ImageView(getContext());
        shadowView.setImageResource(R.drawable.theme_shadow);

        RelativeLayout.LayoutParams shadowLp = new RelativeLayout.LayoutParams(_pageWidth, DrawableUtils.dipToPixelsInt(47));
        shadowLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Placed right under the pager at the same width.
        shadowLp.addRule(RelativeLayout.BELOW, 2);
        pageContentView.addView(shadowView, shadowLp);
        shadowView.setVisibility(INVISIBLE);


        // 创建容器
        playerContainer = new FrameLayout(getContext());
        delayedTask = new RefreshPageRunnable(this);

        // The album view needs the Activity's loader manager, so with any other context albumView
        // stays null.
        if(mContext instanceof Activity) {
            //获取相册
            albumView = new TemplateAlbumView((Activity)mContext, this,
                    ((Activity)mContext).getLoaderManager());
            RelativeLayout.LayoutParams lpBook = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            albumView.setLayoutParams(lpBook);

            //设置内容视图
            addView(albumView);
            albumView.setVisibility(GONE);
        }


        bindListeners();
        showLoading();
    }

    /**
     * Acts only for a non-null controller with a new id; otherwise it just clears currentVideoId,
     * so the next request for that same id counts as new.
     */
    public final void loadVideo(ItemStateCallback controller,String videoId){
        if (controller != null && (TextUtils.isEmpty(currentVideoId) || !currentVideoId.equals(videoId))) {
            if (playerController != null) {
                playerController.resetState();
            }
            playerController = controller;
            currentVideoId = videoId;

            // 播放地址缓存10分钟
            final int cacheTime = 10 * 60 * 1000;
            if (urlTimestamps.containsKey(videoId)) {
                if (Math.abs(System.currentTimeMillis() - urlTimestamps.get(videoId)) > cacheTime) {
                    urlCache.remove(videoId);
                    urlTimestamps.remove(videoId);
                }
            }
            String url = urlCache.get(videoId);

            // On a cache miss the listener is asked to resolve the id with type 4; test routes
            // event 45 with type 4 to onVideoResolved, which caches and plays the url.
            if (TextUtils.isEmpty(url)) {
                EventBundle eventBundle = EventBundle.obtain();
                eventBundle.put(EventKeys.ID, videoId);
                eventBundle.put(EventKeys.TYPE, 4);
                eventListener.isEquivalent(122, eventBundle, null);
                // The bundle is recycled right after the synchronous call, so the listener must
                // copy what it needs before returning.
                eventBundle.recycle();
            } else {
                playVideo(url);
            }
        } else {
            currentVideoId = null;
        }
    }

    /**
     * Does nothing without a controller; the container is detached first because a view can have
     * only one parent, then handed to the controller's showCustomView.
     */
    public final void playVideo(String path) {
        if (playerController != null) {
            playerController.resetState();

            if (playerContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
            }

            playerController.showCustomView(playerContainer);

            // Removes the previous video view, if any, before the new one is created and added.
            playerContainer.removeView(videoView);
            videoView = createVideoView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            playerContainer.addView(videoView);
            videoView.setVideoPath(path);
        }
    }

    public final void bindListeners(){

        // Page swipes and thumbnail taps each get a listener that keeps pager and strip in step.
        viewPager.addOnPageChangeListener(new TemplatePageChangeListener(this));
        thumbnailList.setOnItemClickListener(new TemplateItemClickListener(this));
    }


    /**
     * Shows the first page's cover and the controls once adapters exist, then reports the first
     * item's id.
     */
    public final void showContent(){
        nextImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(pageAdapter.getItem(0).getCover(), requestParams, new PrimaryCoverLoadCallback(this));

        applyButton.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);

        if(pageAdapter != null && pageAdapter.getCount() > 0 && pageAdapter.getItem(0) != null) {
            VideoReport.reportFormworkClick(pageAdapter.getItem(0).getId());
        }
    }

    public final void showLoading(){
        if (eventListener != null) {
            // Event 19 goes to the listener before the spinner appears.
            eventListener.isEquivalent(19, null, null);
        }

        loadingLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.INVISIBLE);
    }

    /**
     * Left x of a thumbnail position inside the strip: position 0 has no width, later items add
     * leftPadding, itemWidth per earlier item and one spacing each. At 3 pixels per dip (padding
     * 18, spacing 18, width 222): position 0 gives 0, position 1 gives 36, position 3 gives 18 +
     * 444 + 54 = 516.
     */
    public final int computeOffset(int position){
        int offset = 0;
        if(position >= 1){
            offset += leftPadding;
        }

        if(position > 1){
            offset += (position-1) * itemWidth;
        }

        offset += position * itemSpacing;

        return offset;

    }

    /**
     * Ignores position 0 and the current position. At or before the first visible item the strip
     * scrolls that item to the left edge; at or after the last visible one it subtracts listWidth
     * - itemWidth so the item ends at the right edge.
     */
    public final void scrollToPosition(int position){

        if(position <= 0 || mCurrentPosition == position){
            return;
        }

        int firstVisiblePosition = thumbnailList.getFirstVisiblePosition();
        int lastVisiblePosition = thumbnailList.getLastVisiblePosition();
        int listWidth = thumbnailList.getWidth();

        int scrollX = 0;

        if(position <= firstVisiblePosition){
            scrollX = computeOffset(position);
        }else if(position >= lastVisiblePosition){
            scrollX = computeOffset(position) - (listWidth - itemWidth);
        }


        if(thumbnailList.getScrollX() != scrollX){
            thumbnailList.scrollTo(scrollX, 300);
        }

        // -1 matches no item, so every thumbnail drops its highlight while the blocks move.
        updateItemStates(-1);
        // Covers are indexed by page, so thumbnail positions are shifted down by one and clamped
        // at 0.
        animateBackground(Math.max(0, mCurrentPosition-1), Math.max(0, position-1));
        animateCursor(mCurrentPosition, position);
        // Updated last because both animations above need the old position.
        mCurrentPosition = position;
    }

    /**
     * 滑动动画
     * @param srcPosition
     * @param destPosition
     */
    public final void animateCursor(int srcPosition, int destPosition){

        // ValueAnimator.cancel runs the old animator's cancel and end callbacks synchronously, so
        // the flag is true while they run and is reset to false below before the new animation
        // starts.
        if(cursorAnimator != null && cursorAnimator.isRunning()){
            scorllDuringAnimate = true;
            cursorAnimator.cancel();
        }

        if(srcPosition == destPosition){
            return;
        }

        // Subtracting the strip's scroll turns strip offsets into on-screen x positions for the
        // blocks.
        int scrollX = thumbnailList.getCurrentScrollX();
        int srcX = computeOffset(srcPosition) - scrollX;
        int destX = computeOffset(destPosition) - scrollX;

        leftBlock.setVisibility(VISIBLE);
        leftBlock.setTranslationX(srcX);
        leftBlock.setAlpha(1.0f);

        rightBlock.setVisibility(VISIBLE);
        rightBlock.setTranslationX(destX);
        rightBlock.setAlpha(0.0f);

        // Runs 0 to 1 over 300 ms; the update listener gets both positions to move the blocks
        // between them.
        cursorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        cursorAnimator.addUpdateListener(new PlayerSlideUpdateListener(this, srcPosition, destPosition));
        cursorAnimator.addListener(new PlayerSlideListener(this));
        scorllDuringAnimate = false;
        cursorAnimator.setDuration(300);
        cursorAnimator.start();
    }

    /**
     * True only from cancelling a running cursor animation until the next one is set up.
     */
    public boolean scorllDuringAnimate;

    /**
     * 切换图片渐变
     * @param srcPosition
     * @param destPosition
     */
    public final void animateBackground(int srcPosition, int destPosition){

        // A running fade is cancelled so a new switch starts from whatever cover is shown.
        if(backgroundAnimator != null && backgroundAnimator.isRunning()){
            backgroundAnimator.cancel();
        }

        if(srcPosition == destPosition){
            return;
        }

        // The cover on screen moves to the back layer at 0.6 alpha, and the front layer starts
        // clear for the new cover to fade in over it.
        currentImage.setImageDrawable(nextImage.getDrawable());
        nextImage.setImageDrawable(null);
        currentImage.setVisibility(VISIBLE);
        nextImage.setVisibility(VISIBLE);

        currentImage.setAlpha(0.6f);
        nextImage.setAlpha(0.0f);

        // destPosition is a page index here; the callback is the one showContent uses.
        ImageLoader.getInstance().loadImage(pageAdapter.getItem(destPosition).getCover(), requestParams, new PrimaryCoverLoadCallback(this));

        backgroundAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        backgroundAnimator.addUpdateListener(new PlayerFadeUpdateListener(this));
        backgroundAnimator.addListener(new PlayerFadeListener(this));
        backgroundAnimator.setDuration(300);
        backgroundAnimator.start();
    }

    /**
     * Stores the selection in the adapter for views bound later, then updates only the
     * TemplateThumbView children now attached; other children are skipped.
     */
    public final void updateItemStates(int position){
        thumbnailAdapter.setSelectedPosition(position);

        for (int i = 0; i < thumbnailList.getChildCount(); i++) {
            View view = thumbnailList.getChildAt(i);
            if(view instanceof TemplateThumbView){
                TemplateThumbView templateThumbView = (TemplateThumbView)view;
                if(templateThumbView.getPosition() == position){
                    templateThumbView.setBgVisible(true);
                }else{
                    templateThumbView.setBgVisible(false);
                }
            }
        }

    }

    /**
     * 选择视频
     * @param position
     */
    public final void selectPage(int position) {

        // 相距超过3页时直接跳转，不做平滑滚动
        viewPager.setCurrentItem(position, Math.abs(mCurrentPosition - position) <= 3);
    }

    /**
     * 模板列表已加载
     * @param success
     * @param data
     */
    public final void onListLoaded(boolean success, List<Material> data) {
        // Pages come from list and thumbnails from data, so each material must add exactly one
        // page. A null item, null sub-materials or several ResourceItems break that; with three
        // materials where the second has two ResourceItems, list has four entries and the error
        // text is shown instead.
        if (success) {
            if (data != null && data.size() > 0) {
                List<Material> list = new ArrayList<Material>();
                int selectedIndex = -1;
                for (int i = 0; i < data.size(); i++) {
                    Material item = data.get(i);
                    // If several materials match, the last one wins; its index in data is used as
                    // the page index.
                    if (item != null && !TextUtils.isEmpty(initialVideoId) && initialVideoId.equals(item.getId())) {
                        selectedIndex = i;
                    }
                    if (item != null && item.getSubMaterials() != null) {
                        boolean flag = false;
                        for (int j = 0; j < item.getSubMaterials().size(); j++) {
                            if (item.getSubMaterials().get(j) instanceof ResourceItem) {
                                Material ri = (ResourceItem)item.getSubMaterials().get(j);

                                if (ri != null) {
                                    // Each ResourceItem takes its parent's extras and duration, so
                                    // a page needs no lookup of its material.
                                    ri.getExtras().putAll(item.getExtras());
                                }

                                ri.setDuration(item.getDuration());
                                list.add(ri);
                                flag = true;
                            }
                        }
                        // A material without ResourceItems gets an empty one as its only
                        // sub-material, so it still yields exactly one page.
                        if (!flag) {
                            Material ri = new ResourceItem();
                            ri.getExtras().putAll(item.getExtras());
                            ri.setDuration(item.getDuration());
                            list.add(ri);

                            List<Material> materials = new ArrayList<Material>();
                            materials.add(ri);

                            item.setSubMaterials(materials);
                        }
                    }
                }

                // 数据错误
                if (data.size() != list.size()) {
                    errorText.setText(DrawableUtils.getString(R.string.template_net_error));
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    pageAdapter = new TemplatePagerAdapter(getContext(), this);
                    thumbnailAdapter = new VideoThumbAdapter(getContext(),this, itemWidth, itemHeight, leftPadding);
                    // Set before the data so the first bound thumbnail already shows position 1 as
                    // selected.
                    thumbnailAdapter.setSelectedPosition(mCurrentPosition);
                    pageAdapter.setDataList(list);
                    thumbnailAdapter.setDataList(data);

                    viewPager.setAdapter(pageAdapter);
                    thumbnailList.setAdapter(thumbnailAdapter);

                    // showContent reads pageAdapter, so it must run after the adapter is created
                    // and filled.
                    showContent();

                    // -1 means the initial id was not found, so the pager stays on page 0.
                    if (selectedIndex >= 0) {
                        selectPage(selectedIndex);
                    }
                }
            } else {
                errorText.setText(DrawableUtils.getString(R.string.template_net_nodata));
                errorText.setVisibility(View.VISIBLE);
            }
        } else {
            errorText.setText(DrawableUtils.getString(R.string.template_net_error));
            errorText.setVisibility(View.VISIBLE);
        }

        // The spinner is hidden in every outcome.
        loadingLayout.setVisibility(View.INVISIBLE);
    }


    public final void onResolveFailed(boolean success, MaterialResult result) {
    }

    /**
     * A missing or empty download url counts as failure: the player is released and a toast is
     * shown. An empty videoId still plays but is not cached.
     */
    public final void onVideoResolved(String videoId, boolean success, MaterialResult result) {
        if(success && result.material != null && !TextUtils.isEmpty(result.material.getDownloadUrl())) {
            if (!TextUtils.isEmpty(videoId)) {
                urlCache.put(videoId, result.material.getDownloadUrl());
                urlTimestamps.put(videoId, System.currentTimeMillis());
            }
            playVideo(result.material.getDownloadUrl());
        }else{
            releasePlayer();
            Toast.makeText(getContext(), DrawableUtils.getString(R.string.template_play_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean isEquivalent(final int eventType, final EventBundle data, final EventBundle externalExtras) {

        // Event 120 carries the requesting page's controller and video id; the event is also
        // forwarded upstream below.
        switch (eventType) {
            case 120:
                loadVideo((ItemStateCallback) data.get(EventKeys.KEY_VIEW), (String) data.get(EventKeys.KEY_ID));
                break;
        }

        // Returns the upstream answer, or false when there is no listener.
        return eventListener != null && eventListener.isEquivalent(eventType, data, externalExtras);
    }

    @Override
    public boolean test(int eventType, EventBundle data, EventBundle externalExtras) {
        // Always returns false; event 45 must carry TYPE and FLAG, since unboxing a missing value
        // throws NullPointerException.
        switch (eventType){
            case 47: {
                if (data.get(EventKeys.DATA) instanceof Material) {
                    fetchVideo((Material)data.get(EventKeys.DATA));
                }
                break;
            }
            case 45: {
                int type = (int) data.get(EventKeys.TYPE);
                boolean flag = (boolean) data.get(EventKeys.FLAG);
                MaterialResult result = (MaterialResult) data.get(EventKeys.RESULT);

                if(type == 4){
                    onVideoResolved((String) data.get(EventKeys.ID), flag, result);
                }else{
                    onResolveFailed(flag, result);
                }
                break;
            }
            case 44: {
                onListLoaded((Boolean) data.get(EventKeys.FLAG), (List<Material>) data.get(EventKeys.RESULT));
                break;
            }
        }

        return false;
    }

    public void destory() {
    }

    public final void fetchVideo(Material data) {
        if (data == null) {
            return;
        }

        // The material is handed to TaskDispatcher with THREAD_BACKGROUND, paired with a load task
        // and a show task that both receive this view.
        TaskDispatcher.execute(TaskDispatcher.THREAD_BACKGROUND,
                new MaterialLoadTask(this, data), new MaterialShowTask(this, data));
    }

    public void pause() {
        // Acts only while the player container is attached; id and controller are saved before
        // releasePlayer clears them.
        if (playerContainer.getParent() != null) {
            savedVideoId = currentVideoId;
            savedController = playerController;

            releasePlayer();
        }
    }

    public void resume() {
        // Replays only after pause saved something and the container is detached; within ten
        // minutes loadVideo reuses the cached url, and clearing the saved pair makes a second
        // resume do nothing.
        if (playerContainer.getParent() == null
                && !TextUtils.isEmpty(savedVideoId)
                && savedController != null) {
            loadVideo(savedController, savedVideoId);
            savedVideoId = null;
            savedController = null;
        }
    }

    public final Bitmap blurBitmap(Bitmap src) {
        // Stack blur with scale 10, radius 3 and two iterations, with null as the second argument
        // to Blur.blur.
        BlurOptions options = new BlurOptions();
        options.algorithm = BlurAlgorithm.STACK_BLUR;
        options.scale = 10.0f;
        options.radius = 3.0f;
        options.iterations = 2;
        return Blur.blur(src, null, options);
    }
}
