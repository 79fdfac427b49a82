/*
 * Builds, entirely in code, a screen that picks videos or images and turns them into a movie, with
 * a preview area on top, a grid underneath, and a bottom tab bar that switches between a video
 * mode and an image mode. The active mode is never stored as a flag; it is read from whether
 * videoTabIndicator or imageTabIndicator is visible, and selection, autoplay and the next-step
 * event all branch on that. Child views report back through isEquivalent: play or pause, seek,
 * pass-through events, and next step, which in image mode renders the chosen images into a video
 * file and in video mode forwards the current video path to eventListener. Playback progress is a
 * UI-thread task kept in progressTask, which scheduleProgress, stopPlayback and pausePlayback post
 * and remove. The static accessors let the listener and task classes of this package read and
 * write the fields.
 */
package app.beauty.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.aloha.R;

import app.util5.FileNamer;
import app.util5.MusicUtils;
import app.util5.ScreenUtils;
import app.debug.track.TrackLogger;
import app.tracking.VideoReport;
import app.gallery.view.AlbumEmptyView;
import app.gallery.view.EmptyAlbumView;
import app.gallery.view.ImageSelectorView;
import app.gallery.view.MediaGridView;
import app.gallery.view.MediaPickerView;
import app.gallery.view.PlayerControlBar;
import app.gallery.view.VideoPlayerView;
import app.floatmenu.NextStepView;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.render2.SceneRenderer;
import app.render2.SurfaceRenderer;
import app.render2.Timeline;
import app.render2.VideoRecorder;
import app.imageloader.BatchProcessor;
import app.imageloader.ImageTask;
import app.ui.dialog.TitleDescDialog;
import dialog.builder.TitleDescDialogBuilder;
import app.event.EventKeys;
import app.pool.task.TaskDispatcher;
import app.media3.album.AlbumLoaders;
import app.media3.album.MediaAlbum;
import app.render2.data.ContextDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频或图片并生成影片的界面
 */
public class MovieMakerView extends RelativeLayout implements ItemEquivalence, ItemPredicate {

    /**
     * Activity used for the loader manager, the export progress dialog, toasts and the image
     * tasks.
     */
    public Activity mActivity;

    /**
     * Created lazily by showOverlay; showImageTab hides it and showVideoTab shows it again.
     */
    public AlbumEmptyView overlayView ;// 选择视频、选择图片操作界面
    public VideoPlayerView videoPlayer;
    public PlayerControlBar controlBar;
    /**
     * Receives the events this view forwards: event 14 unchanged, and event 86 in video mode with
     * the path added.
     */
    public ItemEquivalence eventListener;

    public RelativeLayout previewContainer;


    public RelativeLayout videoTabContainer;
    public RelativeLayout imageTabContainer;
    public View videoTabIndicator;
    public View imageTabIndicator;
    public TextView videoTabText;
    public TextView imageTabText;
    public long startTimeMillis=-1;
    public long endTimeMillis = -1;
    public ImageSelectorView imagePager;
    public MediaGridView imageGrid;
    public MediaPickerView videoGrid;

    public LinearLayout tabBar;
    public LinearLayout contentContainer;

    public EmptyAlbumView emptyView;
    public NextStepView stepBar;

    /**
     * The first entry of the last list accepted by onVideosSelected; autoPlayVideo and the
     * video-mode branch of event 86 need it to be non-null.
     */
    public MediaAlbum currentVideo;
    /**
     * Set to true by pausePlayback and read by other classes through isPaused.
     */
    public boolean mPaused;
    public long lastSeekTime;
    /**
     * Stays -1 until pausePlayback stores the player position at the moment of pausing.
     */
    public int pausedPosition = -1;
    /**
     * Wall-clock milliseconds at which scheduleProgress last posted a new progress task.
     */
    public long playStartTime;
    /**
     * Null until scheduleProgress first runs; it is replaced on each call, and stopPlayback
     * reposts whichever instance is current.
     */
    public Runnable progressTask;

    // 是否正在渲染生成视频 ，防止连带点击
    public boolean isExporting = false;



    /**
     * init runs inside the constructor, so every child view exists after construction; most
     * methods below dereference these views without null checks.
     */
    public MovieMakerView(Activity activity , ItemEquivalence eventListener) {
        super(activity);

        mActivity = activity;
        this.eventListener=eventListener;

        // The constructor must keep this call, because the tab and playback methods rely on the
        // children that init builds.
        init();
    }

    /**
     * From here through setPlayStartTime, static pass-throughs give helper classes field access;
     * the setters return the value they store so callers can use them inside an expression.
     */
    public static void doShowVideoTab(MovieMakerView view) {
        view.showVideoTab();
    }

    public static VideoPlayerView getVideoPlayer(MovieMakerView view) {
        return view.videoPlayer;
    }

    public static NextStepView getStepBar(MovieMakerView view) {
        return view.stepBar;
    }

    public static MediaPickerView getVideoGrid(MovieMakerView view) {
        return view.videoGrid;
    }

    public static MediaAlbum getCurrentVideo(MovieMakerView view) {
        return view.currentVideo;
    }

    public static void doStopPlayback(MovieMakerView view) {
        view.stopPlayback();
    }

    public static long getPlayStartTime(MovieMakerView view) {
        return view.playStartTime;
    }

    public static Runnable getProgressTask(MovieMakerView view) {
        return view.progressTask;
    }

    public static boolean isPaused(MovieMakerView view) {
        return view.mPaused;
    }

    public static int getPausedPosition(MovieMakerView view) {
        return view.pausedPosition;
    }

    public static void doShowImageTab(MovieMakerView view) {
        view.showImageTab();
    }

    public static ItemEquivalence getEventListener(MovieMakerView view) {
        return view.eventListener;
    }

    public static PlayerControlBar getControlBar(MovieMakerView view) {
        return view.controlBar;
    }

    public static long getLastSeekTime(MovieMakerView view) {
        return view.lastSeekTime;
    }

    public static MediaGridView getImageGrid(MovieMakerView view) {
        return view.imageGrid;
    }

    public static ImageSelectorView getImagePager(MovieMakerView view) {
        return view.imagePager;
    }

    public static EmptyAlbumView getEmptyView(MovieMakerView view) {
        return view.emptyView;
    }

    public static Activity getActivity(MovieMakerView view) {
        return view.mActivity;
    }

    public static MediaAlbum setCurrentVideo(MovieMakerView view, MediaAlbum video) {
        view.currentVideo = video;
        return video;
    }

    public static long setLastSeekTime(MovieMakerView view, long time) {
        view.lastSeekTime = time;
        return time;
    }

    public static long setPlayStartTime(MovieMakerView view, long time) {
        view.playStartTime = time;
        return time;
    }

    public void updateVideoGrid(List<MediaAlbum> albumList){
        // Null or empty lists are ignored, so the grid keeps its previous contents; otherwise the
        // list replaces them, with false as the second argument, whereas onVideosSelected passes
        // true.
        if((albumList !=null && albumList.size() >0) && videoGrid != null){
            videoGrid.setMediaList(albumList,false);
        }
    }

    public void updateImageGrid(List<MediaAlbum> mediaList ){
        if((mediaList !=null && mediaList.size() >0) && imageGrid!= null){
            // The grid is filled only while it is empty, so once it holds items, later lists from
            // this method do not overwrite them.
            if(imageGrid.getItemCount()<=0){
                imageGrid.setItems(mediaList);
            }
        }
    }


    public void scheduleProgress() {
        // Without a player there is nothing to track, so no task is created and progressTask keeps
        // its old value.
        if (videoPlayer == null) {
            return;
        }
        playStartTime = System.currentTimeMillis();
        // A fresh ProgressUpdateTask bound to this view is posted on the UI thread with a 100 ms
        // delay.
        progressTask = new ProgressUpdateTask(this);
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI,progressTask, 100);
    }


    /**
     * 选择某一个视频
     */
    public void onVideosSelected(List<MediaAlbum> albumList){
        // Selection is accepted only while the video tab is active, no export is running and the
        // list is non-empty; isExporting blocks selection for as long as an image export is in
        // progress.
        if (videoTabIndicator.getVisibility() == VISIBLE && !isExporting &&albumList != null&& albumList.size() > 0) {
            if(videoGrid != null)videoGrid.setMediaList(albumList,true);

            // Only the first item of the list is played, and it becomes currentVideo.
            MediaAlbum info = albumList.get(0);
            if (info != null) {
                currentVideo = info;
                if (videoPlayer != null) {
                    videoPlayer.setVideoPath(currentVideo.videoPath);
                }
                if (controlBar != null) {
                    // The new duration reaches the control bar as event 16, carried under
                    // KEY_VALUE.
                    EventBundle eventBundle = EventBundle.obtain();
                    eventBundle.put(EventKeys.KEY_VALUE, currentVideo.duration);
                    controlBar.test(16, eventBundle, null);
                }
                // stopPlayback clears and reposts the old progress task and calls postPlay;
                // scheduleProgress then records a new start time and posts a new task 100 ms
                // later.
                stopPlayback();
                scheduleProgress();
                VideoReport.reportAlbumVideoChoose(0);
            }
        }

    }


    public final void initVideoGrid(){
        // The grid is appended to contentContainer after previewContainer, because init calls
        // initPreviewLayout first, so the vertical LinearLayout places the grid below the preview.
        videoGrid = new MediaPickerView(getContext());
        int width = getResources().getDisplayMetrics().widthPixels;
        int height =getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        videoGrid.setLayoutParams(params);
        contentContainer.addView(videoGrid);
        // A tap on a thumbnail is handled by ThumbnailClickListener, which receives this view.
        videoGrid.setOnItemClickListener(new ThumbnailClickListener(this));

    }

    public final void initImageGrid() {

        imageGrid = new MediaGridView(getContext());


        // 添加图片表格
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = ScreenUtils.getContentHeight(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        imageGrid.setLayoutParams(params);
        contentContainer.addView(imageGrid);
        // Starts hidden because the video tab is the initial mode; showImageTab and showVideoTab
        // toggle it.
        imageGrid.setVisibility(GONE);
        imageGrid.setOnItemClickListener(new GalleryItemClickListener(this));
    }

    public final void addBottomShade() {
        // Devices with a notch get no shade; there init instead gives contentContainer a 100 dp
        // bottom margin.
        if (ScreenUtils.hasNotch(getContext())) {
            return;
        }
        FrameLayout shade = new BasicFrameLayout(getContext());
        LayoutParams p2 = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(100.f));
        p2.addRule(ALIGN_PARENT_BOTTOM, -1);
        // A 100 dp band at the bottom that fades from fully transparent to black with alpha 0x90.
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x90000000});
        shade.setBackgroundDrawable(bg);
        shade.setLayoutParams(p2);
        addView(shade);
    }


    /**
     * 初始化遮罩
     */
    public final void initPreviewHelper() {
        // Like the bottom shade, the rounded corners are skipped on notch devices.
        if (ScreenUtils.hasNotch(getContext())) {
            return;
        }

        Context context = getContext();
        // init calls this last, so the corners are added after every other child and sit above
        // them.
        RoundCornerLayout.addRoundedCorners(context, this);
    }

    /**
     * 初始化视频布局
     */
    public final void initPreviewLayout(){
        // 添加子控件视频预览框 , 视频框 = (屏幕内容高度) * 比例 , X轴居中
        int previewContentHeight = (int) (0.6f * ScreenUtils.getContentHeight(getContext()));

        // 视频预览容器  包含有：VideoPlayerView 、NextStepView
        previewContainer = new RelativeLayout(getContext());
        // The preview container spans the full width and 60 percent of the screen content height,
        // so a content height of 2000 px gives 1200 px.
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT,previewContentHeight);
        previewContainer.setLayoutParams(containerParams);
        previewContainer.setGravity(Gravity.CENTER_HORIZONTAL);



        // 图片预览ViewPager
        imagePager = new ImageSelectorView(getContext());
        // The image pager fills the preview and stays hidden until showImageTab finds it holds at
        // least one item.
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageParams.addRule(CENTER_IN_PARENT, -1);
        imagePager.setLayoutParams(imageParams);
        imagePager.setVisibility(GONE);
        previewContainer.addView(imagePager);

        // Step
        stepBar = new NextStepView(getContext(), this);
        // The step bar spans the full screen width at 46 dp tall, 20 dp below the top of the
        // preview.
        int stepBtnWidth=getResources().getDisplayMetrics().widthPixels;
        int stepBtnHeight=DrawableUtils.dipToPixelsInt(46.f);
        LayoutParams p4 = new LayoutParams(stepBtnWidth,stepBtnHeight);
        p4.addRule(ALIGN_PARENT_TOP, -1);
        p4.topMargin = DrawableUtils.dipToPixelsInt(20.f);
        stepBar.setLayoutParams(p4);

        videoPlayer = new VideoPlayerView(getContext());


        // The player has the same height as the preview container, so it fills the area above the
        // grid.
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,previewContentHeight);
        p.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        p.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        p.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        videoPlayer.setLayoutParams(p);
        previewContainer.addView(videoPlayer);

        // 控制条
        controlBar = new PlayerControlBar(getContext(), this);
        // The control bar hugs the bottom of the preview, and its gradient fades to opaque black
        // behind the controls.
        LayoutParams p1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p1.addRule(ALIGN_PARENT_BOTTOM, -1);

        // 控制条背景添加渐变
        GradientDrawable controlBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0xff000000});
        controlBar.setBackgroundDrawable(controlBg);
        controlBar.setLayoutParams(p1);
        previewContainer.addView(controlBar);

        // Children of a RelativeLayout draw in the order they are added, so the step bar, added
        // after the player and the control bar, draws above them.
        previewContainer.addView(stepBar);

        // 添加空布局（选择的图片不足1张时使用）
        emptyView = new EmptyAlbumView(getContext());
        // The empty view is centred in the preview; showImageTab shows it in place of the pager
        // when no images are selected.
        LayoutParams emptyParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        emptyView.setLayoutParams(emptyParams);
        emptyView.setVisibility(GONE);
        previewContainer.addView(emptyView);

        // 添加预览布局
        contentContainer.addView(previewContainer);

        // 底部选择视频和图片布局
        int barWidth = getResources().getDisplayMetrics().widthPixels;
        // The tab bar is added to this root layout rather than to contentContainer, so it floats
        // over the bottom of the grid instead of taking a row of its own.
        tabBar = new LinearLayout(getContext());
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        videoTabText = new TextView(getContext());

        // Tab labels are 16 sp on notch devices and 14 sp on other devices.
        int textSize = ScreenUtils.hasNotch(getContext()) ? 16:14;
        videoTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        videoTabText.getPaint().setFakeBoldText(true);//字体加粗
        videoTabText.setTextColor(getResources().getColor(R.color.default_white));
        videoTabText.setText(DrawableUtils.getString(R.string.album_video));

        // 计算文本高度
        Paint.FontMetrics textFontMetrics = videoTabText.getPaint().getFontMetrics();
        // The text height is bottom minus top of the font metrics, raised to at least 22 dp so
        // that small fonts still get a tappable bar.
        int textHeight = (int) (textFontMetrics.bottom - textFontMetrics.top);
        final int MIN_BOTTOM_BAR_HEIGHT = DrawableUtils.dipToPixelsInt(22.0f);// 最小高度
        if (textHeight < MIN_BOTTOM_BAR_HEIGHT) {
            textHeight = MIN_BOTTOM_BAR_HEIGHT;
        }

        // The bar height is the text height plus a gap of 9 dp on notch devices or 7 dp otherwise;
        // on a device without a notch whose text measures under 22 dp, that gives 22 + 7 = 29 dp.
        int barHeight = ScreenUtils.hasNotch(getContext())?DrawableUtils.dipToPixelsInt(9f):DrawableUtils.dipToPixelsInt(7f);
        barHeight += textHeight;// TabBar高度 = 文本高度 + 间距
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT,barHeight);
        // Notch devices lift the bar 47 dp from the bottom; other devices lift it 17 dp.
        if (ScreenUtils.hasNotch(getContext())) {
            barParams.bottomMargin = DrawableUtils.dipToPixelsInt(47.0f);
        }else {
            barParams.bottomMargin = DrawableUtils.dipToPixelsInt(17.0f);
        }

        barParams.addRule(ALIGN_PARENT_BOTTOM);
        tabBar.setLayoutParams(barParams);

        // 视频Tab容器
        videoTabContainer = new RelativeLayout(getContext());
        // Each tab gets half the screen width, so a 1080 px screen gives two 540 px halves. The
        // video label is right-aligned in its half and the image label left-aligned, so both sit
        // 26 dp from the centre line.
        LayoutParams videoTabContainerParams = new LayoutParams(barWidth / 2, LayoutParams.WRAP_CONTENT);
        videoTabContainer.setLayoutParams(videoTabContainerParams);

        // 图片Tab容器
        imageTabContainer = new RelativeLayout(getContext());
        LayoutParams imageTabContainerParams = new LayoutParams(barWidth / 2, LayoutParams.WRAP_CONTENT);
        imageTabContainer.setLayoutParams(imageTabContainerParams);

        tabBar.addView(videoTabContainer);
        tabBar.addView(imageTabContainer);


        float shadowRadius = 5f;
        int shadowColor = DrawableUtils.getColor(R.color.selectvideo_shadow_color);// 阴影颜色
        int navigationColor = shadowColor;
        // Both labels use the same shadow: radius 5, shifted 2 dp down, in the
        // selectvideo_shadow_color resource colour.
        videoTabText.setShadowLayer(shadowRadius, 0, DrawableUtils.dipToPixelsInt(2.0f), navigationColor);

        LayoutParams videoTabTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        videoTabTextParams.addRule(ALIGN_PARENT_RIGHT);
        videoTabTextParams.addRule(CENTER_VERTICAL, -1);
        videoTabText.setGravity(Gravity.CENTER_VERTICAL);
        videoTabTextParams.rightMargin = DrawableUtils.dipToPixelsInt(26.0f);
        videoTabTextParams.addRule(CENTER_VERTICAL);
        videoTabText.setLayoutParams(videoTabTextParams);
        videoTabContainer.addView(videoTabText);// 添加文本

        // 指示器渐变颜色
        int[] gradientColor = new int[] {DrawableUtils.getColor(R.color.default_red), DrawableUtils.getColor(R.color.default_red_gradient)};// 渐变颜色
        // A 7 by 3 dp mark at the bottom of the video half, 38 dp from its right edge, so it sits
        // under the label near the centre.
        videoTabIndicator = new View(getContext());

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColor);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            videoTabIndicator.setBackgroundDrawable(gd);
        } else {
            videoTabIndicator.setBackground(gd);
        }


        // 控制Indicator的大小
        LayoutParams videoTabIndicatorParams = new LayoutParams(DrawableUtils.dipToPixelsInt(7.0f), DrawableUtils.dipToPixelsInt(3.0f));


        videoTabIndicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        videoTabIndicatorParams.addRule(ALIGN_PARENT_RIGHT);
        videoTabIndicatorParams.rightMargin = DrawableUtils.dipToPixelsInt(38.0f);

        // 指示器背景
        videoTabIndicator.setBackgroundDrawable(UiUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(1.5f), DrawableUtils.getColor(R.color.default_red)));

        videoTabIndicator.setLayoutParams(videoTabIndicatorParams);

        // 添加指示器
        videoTabContainer.addView(videoTabIndicator);

        // 添加图片Tab
        imageTabText = new TextView(getContext());
        int textSize2 = ScreenUtils.hasNotch(getContext()) ? 16:14;
        imageTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize2);
        imageTabText.setTextColor(getResources().getColor(R.color.default_white50));
        imageTabText.setText(DrawableUtils.getString(R.string.album_image));
        imageTabText.getPaint().setFakeBoldText(true);//字体加粗
        imageTabText.setShadowLayer(shadowRadius, 0, DrawableUtils.dipToPixelsInt(2.0f), shadowColor);

        LayoutParams imageTabTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        imageTabTextParams.addRule(ALIGN_PARENT_LEFT);
        imageTabTextParams.addRule(CENTER_VERTICAL, -1);
        imageTabTextParams.addRule(CENTER_VERTICAL);
        imageTabTextParams.leftMargin = DrawableUtils.dipToPixelsInt(26.0f);
        imageTabText.setGravity(Gravity.CENTER_VERTICAL);
        imageTabText.setLayoutParams(imageTabTextParams);
        imageTabContainer.addView(imageTabText);

        // 指示器
        imageTabIndicator = new View(getContext());
        // 设置指示器样式
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColor);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            imageTabIndicator.setBackgroundDrawable(gd2);
        } else {
            imageTabIndicator.setBackground(gd2);
        }


        LayoutParams imageTabIndicatorParams = new LayoutParams(DrawableUtils.dipToPixelsInt(7.0f), DrawableUtils.dipToPixelsInt(3.0f));
        imageTabIndicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        imageTabIndicatorParams.addRule(ALIGN_PARENT_LEFT);
        imageTabIndicatorParams.leftMargin = DrawableUtils.dipToPixelsInt(38.0f);
        imageTabIndicator.setLayoutParams(imageTabIndicatorParams);

        // Same final background as the video indicator, which also replaces the gradient set
        // above.
        imageTabIndicator.setBackgroundDrawable(UiUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(1.5f), DrawableUtils.getColor(R.color.default_red)));

        // 添加指示器
        imageTabContainer.addView(imageTabIndicator);
        // After this line only the video indicator is visible, which is what makes the video tab
        // the starting mode for every check that reads indicator visibility.
        imageTabIndicator.setVisibility(GONE);
        // The shade is added before the tab bar so that the bar draws on top of it.
        addBottomShade();

        // 添加小标签（点选视频、点选图片）
        addView(tabBar);



        // 设置监听事件
        videoTabText.setOnClickListener(new PrimaryClickListener(this));
        // Clicks are taken by the labels, not by the half-width containers: PrimaryClickListener
        // on the video label and SwapClickListener on the image label.
        imageTabText.setOnClickListener(new SwapClickListener(this));

    }




    public void pausePlayback() {
        if(videoPlayer == null){
            return;
        }
        // Acts only while the video is playing: it removes the progress task so updates stop,
        // saves the position, pauses and sets mPaused; calling it when playback is already stopped
        // changes nothing.
        if (videoPlayer.isPlaying()) {
            TaskDispatcher.remove(progressTask);
            pausedPosition = videoPlayer.getCurrentPosition();
            pauseVideo();
            mPaused = true;
        }
    }



    /**
     * 自动播放视频
     */
    public void autoPlayVideo() {
        // Playback starts only on the video tab with a current video whose path is non-empty,
        // through a PlayerStartTask posted on the UI thread 10 ms later; any other state calls
        // pauseAll instead.
        if (videoTabIndicator.getVisibility() == VISIBLE && currentVideo != null && !TextUtils.isEmpty(currentVideo.videoPath)) {
            TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new PlayerStartTask(this),10);
        } else {
            videoPlayer.pauseAll();
        }
    }

    public final void showImageTab(){
        // Entering image mode hides the overlay, swaps indicators and label colours, shows the
        // image grid, and hides the player and control bar.
        if(overlayView != null){
            overlayView.setVisibility(GONE);
        }
        videoTabIndicator.setVisibility(GONE);
        imageTabIndicator.setVisibility(VISIBLE);
        imageTabText.setTextColor(getContext().getResources().getColor(R.color.default_white));
        videoTabText.setTextColor(getContext().getResources().getColor(R.color.default_white50));
        videoGrid.setVisibility(GONE);
        imageGrid.setVisibility(VISIBLE);
        controlBar.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);
        // Passes true, the same value showVideoTab uses when the player is not playing.
        controlBar.updatePlayState(true);

        // Image albums are reloaded through the activity's loader manager, and the results go to a
        // LabelListListener bound to this view.
        AlbumLoaders.reloadImageAlbums(getContext().getApplicationContext(),mActivity.getLoaderManager(),0,new LabelListListener(this));

        if (stepBar.getBtnNextStep() != null) {
            stepBar.getBtnNextStep().setText(DrawableUtils.getString(R.string.make_movie));
        }
        // With at least one image the pager is shown and the next button enabled; with none, the
        // empty view replaces the pager and the next button is disabled.
        if(imagePager.getViewPagerItemCount() >0){
            imagePager.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            stepBar.setNexBackground(true);
        }else {
            imagePager.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            stepBar.setNexBackground(false);
        }

    }

    public final void showVideoTab(){
        // Restores video mode as the mirror image of showImageTab.
        videoTabText.setTextColor(getContext().getResources().getColor(R.color.default_white));
        imageTabText.setTextColor(getContext().getResources().getColor(R.color.default_white50));
        imagePager.setVisibility(GONE);
        imageTabIndicator.setVisibility(GONE);
        // The indicator has to be visible before autoPlayVideo runs at the end, because
        // autoPlayVideo decides whether to play by checking this visibility.
        videoTabIndicator.setVisibility(VISIBLE);
        imagePager.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        videoGrid.setVisibility(VISIBLE);
        imageGrid.setVisibility(GONE);
        controlBar.setVisibility(VISIBLE);
        videoPlayer.setVisibility(VISIBLE);
        // The control bar gets false while the player is playing and true otherwise.
        if(videoPlayer.isPlaying()){
            controlBar.updatePlayState(false);
        }else {
            controlBar.updatePlayState(true);
        }
        // 重置下一步按钮文字为 “下一步”
        if (stepBar.getBtnNextStep() != null) {
            stepBar.getBtnNextStep().setText(DrawableUtils.getString(R.string.next));
        }

        // In video mode the next button is always enabled, even when no video has been chosen; the
        // forward in event 86 then does nothing because currentVideo is null.
        stepBar.setNexBackground(true);//启用下一步按钮
        if(overlayView != null){
            overlayView.setVisibility(VISIBLE);
        }
        autoPlayVideo();
    }



    public void resetVideo(){
        if(videoPlayer != null){
            // Calls releaseAll on the player; the view objects themselves stay in place.
            videoPlayer.releaseAll();
        }
    }

    /**
     * 开始播放
     */
    public final void stopPlayback() {
        // Any pending run of progressTask is cleared before the same task is posted again, with no
        // delay, at the end of this method.
        TaskDispatcher.remove(progressTask);
        if(videoPlayer != null){
            // Despite this method's name, it calls postPlay on the player, and event 85 with true
            // is routed here to play.
            videoPlayer.postPlay();
        }

        if (controlBar != null) {
            EventBundle eventBundle = EventBundle.obtain();
            eventBundle.put(EventKeys.KEY_VALUE, false);// 更新播放按钮为播放状态
            // Event 13 with false goes to the control bar to show the playing state.
            controlBar.test(13, eventBundle, null);
        }

        // 更新进度
        TaskDispatcher.post(TaskDispatcher.THREAD_UI,progressTask);

    }

    public final void init() {
        // Top padding is applied to the root before any child is added.
        ScreenUtils.applyTopPadding(getContext(), this);
        setBackgroundColor(DrawableUtils.getColor(R.color.default_black));


        // 内容容器
        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        p.addRule(ALIGN_PARENT_TOP,-1);
        // On notch devices, 100 dp at the bottom is kept free of content for the tab bar.
        if(ScreenUtils.hasNotch(getContext())){
            p.bottomMargin = DrawableUtils.dipToPixelsInt(100.f);
        }
        contentContainer.setLayoutParams(p);

        contentContainer.setBackgroundColor(Color.BLACK);
        addView(contentContainer);

        // 初始化预览布局，播放器、下一步按钮、播放按钮条
        initPreviewLayout();

        // 初始化视频列表
        initVideoGrid();

        // 初始化图片列表
        initImageGrid();

        // 初始化遮罩view
        initPreviewHelper();
    }


    /**
     * 暂停视频
     */
    public final void pauseVideo(){
        if(videoPlayer != null){
            // Only pauses the player; unlike pausePlayback, it leaves progressTask queued and does
            // not touch mPaused or pausedPosition.
            videoPlayer.pause();
        }
    }


    /**
     * 处理子控件事件：结束、播放/暂停、下一步、拖动进度
     */
    @Override
    public boolean isEquivalent(int eventId, EventBundle param1, EventBundle param2) {
        // Every case returns false, so callers never see an event as consumed; unknown ids are
        // ignored.
        switch (eventId){
            case 14:
                eventListener.isEquivalent(eventId,param1,param2);

                break;
            case 85:
                // Event 85 carries a Boolean under KEY_VALUE: true plays through stopPlayback and
                // false pauses; a null bundle does nothing.
                boolean isPlaying =false;
                if (param1 != null) {
                    isPlaying = (Boolean) param1.get(EventKeys.KEY_VALUE);
                    if(isPlaying){
                        stopPlayback();// 播放
                    }else {
                        pauseVideo();// 暂停
                    }
                }

                break;
            case 87:
                if (param1 != null) {
                    // Event 87 carries a percentage under KEY_VALUE and turns it into a seek
                    // position, so 25 percent of a duration of 200000 gives 50000; with a duration
                    // of 0 or less no seek happens.
                    int percent = (Integer) param1.get(EventKeys.KEY_VALUE);
                    int duration = videoPlayer.getDuration();
                    if (duration > 0) {
                        int position = (int) ((percent / 100f) * duration);
                        videoPlayer.seekTo(position);

                    }
                }

                break;
        case 86:
            // Event 86 is the next step. In image mode it needs more than one selected image to
            // export; with one or none it shows a minimum-count toast. The count is reported in
            // both cases.
            List<String> mImageList = imagePager.getImageList();
            if(imageTabIndicator.getVisibility() == VISIBLE){
                if(mImageList !=null && mImageList.size()>1) {

                    // Set before the export starts, so that video selections are ignored until the
                    // flag is cleared.
                    isExporting = true;

                    TitleDescDialog progressDialog = new TitleDescDialogBuilder(mActivity,
                            String.format(DrawableUtils.getString(R.string.make_move_progress),0)).create();// 加载进度对话框
                    // The progress dialog starts at 0 and cannot be dismissed by the user while
                    // rendering runs.
                    progressDialog.setCancelable(false);// 不可取消
                    progressDialog.show();

                    List<ImageTask> tasks = new ArrayList<>();
                    // Each selected image path becomes an ImageTask, is logged, and is added to
                    // the batch in selection order, which is the order passed to Timeline.create.
                    for (int i = 0; i < mImageList.size(); i++) {
                        tasks.add(new ImageTask(mActivity,mImageList.get(i), 2));
                        TrackLogger.instance.appendLog("mImageList ====="+mImageList.get(i));
                    }
                    BatchProcessor batch = new BatchProcessor(tasks);
                    VideoRecorder videoRecorder = new VideoRecorder(mActivity);

                    String  mvMusicPath =  MusicUtils.pickRandomMusicPath();

                    SurfaceRenderer pipeline = new SurfaceRenderer(new ContextDataSource(getContext()));

                    // A new output file name is generated, and missing parent directories are
                    // created before the recorder is configured with that absolute path.
                    String outPath = FileNamer.nextVideoFileName();
                    File file = new File(outPath);
                    if(file.getParentFile() != null && !file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }

                    videoRecorder.configure(720, 1280, 6000000, 20, 1,  file.getAbsolutePath());


                    // The batch of image tasks becomes the timeline of a SceneRenderer built on a
                    // SurfaceRenderer, and that scene is the recorder's pipeline.
                    Timeline timeline = Timeline.create(batch);

                    SceneRenderer scene = new SceneRenderer(pipeline);
                    scene.setTimeline(timeline);

                    videoRecorder.setPipeline(scene);

                    // Rendering finishes asynchronously; ExportCallback receives the dialog, both
                    // bundles, the output file, the music path, the event id and the recorder to
                    // finish the export.
                    videoRecorder.finishAsync(new ExportCallback(this, progressDialog, param1, file, mvMusicPath, eventId, param2, videoRecorder));


                    VideoReport.reportPicChoose(mImageList.size());
                }else  if(imageTabIndicator.getVisibility() == VISIBLE && mImageList.size()<=1){
                    VideoReport.reportPicChoose(mImageList.size());
                    Toast.makeText(mActivity, DrawableUtils.getString(R.string.album_image_min_limit),Toast.LENGTH_SHORT).show();
                }
            }

            if(imageTabIndicator.getVisibility() != VISIBLE){

                // Leaving the image tab clears isExporting. Forwarding needs both a bundle and a
                // current video; the path goes under KEY_TEXT and KEY_VALUE (checked) is always
                // false here, so the receiver validates the file.
                isExporting = false;
                if (param1 != null) {
                    if(currentVideo != null){
                        param1.put(EventKeys.KEY_TEXT, currentVideo.videoPath);
                        param1.put(EventKeys.KEY_VALUE, false);
                        eventListener.isEquivalent(eventId,param1,param2);
                    }

                }
            }

            break;
    }
        return false;
    }

    public void showOverlay(Context context, ItemEquivalence eventListener) {
        // The overlay is built once, with the listener from the first call; later calls reuse it
        // whatever listener they pass.
        if(overlayView == null){
            overlayView = new AlbumEmptyView(context,eventListener);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            // The 44 dp bottom margin leaves the tab bar uncovered, and because the overlay is
            // added to the root after the content, it covers the preview and the grid.
            layoutParams.bottomMargin =  DrawableUtils.dipToPixelsInt(44f);// 留出底部bar的高度
            overlayView.setBackgroundColor(DrawableUtils.getColor(R.color.default_black));
            overlayView.setLayoutParams(layoutParams);
            addView(overlayView);
        }

        if(overlayView != null){
            overlayView.setVisibility(VISIBLE);
        }

    }

    /**
     * Always answers false; this view does nothing for events sent to it through test.
     */
    @Override
    public boolean test(int eventId, EventBundle param1, EventBundle param2) {
        return false;
    }
}
