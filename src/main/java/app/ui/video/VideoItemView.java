/*
 * Video list cell: a rounded-corner frame stacking a black player container, a cover image, a
 * centered play button and a loading spinner. bind stores the item's target id and position and
 * loads the cover. A play-button tap sends event code 104 with this view and the video id through
 * the dispatcher, and leaving the window sends code 105 with the same keys. The VideoStateListener
 * callbacks swap what shows: showContent puts in a player and shows the spinner, hideCover reveals
 * the player, and resetState restores the cover and button.
 */
package app.ui.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.uc.aloha.R;

import app.beauty.ui.ColorCircleView;
import app.ads.api.AdItem;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.ui.listfooter.LoadingView;
import app.event.EventKeys;

/**
 * <pre>
 * desc：视频显示的itemView
 * </pre>
 */
public class VideoItemView extends LinearLayout implements VideoStateListener {
    public FrameLayout rootFrame;
    public ImageView coverImage;
    public FrameLayout playButton;
    public FrameLayout contentContainer;
    public LoadingView loadingView;

    /**
     * Set by bind and null before it; it is sent as-is in play and stop events.
     */
    public String videoId;
    /**
     * Corner radius in pixels, 4dp; zero or less turns off all four corner masks.
     */
    public float mRadius;
    /**
     * Uses DST_OUT, so each corner shape erases the pixels beneath it instead of painting white.
     */
    public Paint maskPaint;
    /**
     * Paint for the offscreen layer in dispatchDraw; with a null xfermode the layer is laid back
     * over the canvas normally.
     */
    public Paint layerPaint;
    /**
     * Receives the play (104) and stop (105) bundles; it is called with no null check, so it must
     * be non-null.
     */
    public ItemEquivalence eventDispatcher;

    public DisplayOptions imageOptions = new DisplayOptions();
    public int mPosition;

    /**
     * Simulates a tap, so the button's PlayClickListener sends the play event exactly as a real
     * tap would.
     */
    public void performPlayClick() {
        playButton.performClick();
    }

    /**
     * Drops any player view and brings back the cover and play button with the spinner hidden,
     * undoing showContent and hideCover.
     */
    @Override
    public void resetState() {
        contentContainer.removeAllViews();
        coverImage.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Static entry point used by PlayClickListener to reach the play event.
     */
    public static void handlePlayClick(VideoItemView self) {
        self.sendPlayEvent();
    }

    public VideoItemView(@NonNull Context context, ItemEquivalence eventDispatcher) {
        super(context);
        this.mRadius = DrawableUtils.dipToPixelsInt(4f);
        this.eventDispatcher = eventDispatcher;
        init();
    }

    public final void stopPlayback() {
        sendStopEvent(videoId);
    }

    /**
     * Fills a pooled bundle with this view and the video id, passes it to the dispatcher with code
     * 104, then recycles it; the result is ignored, and the receiver must take what it needs
     * during the call, because the bundle goes back to the pool right after.
     */
    public final void sendPlayEvent() {
        EventBundle fragmentBundle = EventBundle.obtain();
        fragmentBundle.put(EventKeys.VIEW, this);
        fragmentBundle.put(EventKeys.VIDEO_ID, videoId);
        eventDispatcher.isEquivalent(104, fragmentBundle, null);
        fragmentBundle.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn into an offscreen layer as big as the whole canvas, so the DST_OUT
        // corner paths erase only this layer and leave see-through corners; drawn straight on the
        // canvas they would also erase what lies beneath.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // Pops the layer and composites the rounded result onto the canvas.
        canvas.restore();
    }

    /**
     * The path outlines the area outside the quarter circle; with r = 8 and h = 100 it runs from
     * (0, 92) down to the corner (0, 100), across to (8, 100), and arcs back inside the box (0,
     * 84)-(16, 100).
     */
    public final void drawBottomLeftCorner(Canvas canvas) {
        if (mRadius > 0) {
            int height = getHeight();
            Path mPath = new Path();
            mPath.moveTo(0, height - mRadius);
            mPath.lineTo(0, height);
            mPath.lineTo(mRadius, height);
            mPath.arcTo(new RectF(0, height - 2 * mRadius, 2 * mRadius, height),
                    90, 90);
            mPath.close();
            canvas.drawPath(mPath, maskPaint);
        }
    }

    /**
     * Mirror of the bottom-left mask: from (w - r, h) to the corner, up to (w, h - r), then a
     * 90-degree arc back to the start.
     */
    public final void drawBottomRightCorner(Canvas canvas) {
        if (mRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            Path mPath = new Path();
            mPath.moveTo(width - mRadius, height);
            mPath.lineTo(width, height);
            mPath.lineTo(width, height - mRadius);
            mPath.arcTo(new RectF(width - 2 * mRadius, height - 2 * mRadius, width, height),
                    0, 90);
            mPath.close();
            canvas.drawPath(mPath, maskPaint);
        }
    }

    /**
     * Starts at (0, r), goes through the corner (0, 0) to (r, 0), then sweeps back 90 degrees to
     * (0, r).
     */
    public final void drawTopLeftCorner(Canvas canvas) {
        if (mRadius > 0) {
            Path mPath = new Path();
            mPath.moveTo(0, mRadius);
            mPath.lineTo(0, 0);
            mPath.lineTo(mRadius, 0);
            mPath.arcTo(new RectF(0, 0, 2 * mRadius, 2 * mRadius),
                    -90, -90);
            mPath.close();
            canvas.drawPath(mPath, maskPaint);
        }
    }

    /**
     * Starts at (w - r, 0), goes through the corner (w, 0) to (w, r), then sweeps back 90 degrees
     * to the top edge.
     */
    public final void drawTopRightCorner(Canvas canvas) {
        if (mRadius > 0) {
            int width = getWidth();

            Path mPath = new Path();
            mPath.moveTo(width - mRadius, 0);
            mPath.lineTo(width, 0);
            mPath.lineTo(width, mRadius);
            mPath.arcTo(new RectF(width - 2 * mRadius, 0, width, 2 * mRadius),
                    0, -90);
            mPath.close();
            canvas.drawPath(mPath, maskPaint);
        }
    }

    /**
     * Same bundle flow as sendPlayEvent but with code 105 and the id passed in, so a caller can
     * name a video other than the current one.
     */
    public final void sendStopEvent(String _videoId) {
        EventBundle fragmentBundle = EventBundle.obtain();
        fragmentBundle.put(EventKeys.VIEW, this);
        fragmentBundle.put(EventKeys.VIDEO_ID, _videoId);
        eventDispatcher.isEquivalent(105, fragmentBundle, null);
        fragmentBundle.recycle();
    }


    public final void init() {
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // This mode is what turns the white fill into a cut-out; without it the corners would show
        // white.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);

        // Children stack in the order they are added: player container at the bottom, then cover,
        // play button, and loading view on top.
        rootFrame = new FrameLayout(getContext());
        LayoutParams rootFrameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootFrame, rootFrameParams);

        contentContainer = new FrameLayout(getContext());
        // Black shows through while no player is attached or before its first frame.
        contentContainer.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrame.addView(contentContainer, contentLayoutParams);

        coverImage = new ImageView(getContext());
        coverImage.setBackgroundColor(Color.BLACK);
        // The cover fills the cell and keeps its aspect ratio, cropping whichever side overflows.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrame.addView(coverImage, imgLayoutParams);

        playButton = new FrameLayout(getContext());
        // The play button is a 60dp square centered in the cell; the circle backdrop below is the
        // same size, and the 30dp icon is centered on it.
        FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(DrawableUtils.dipToPixelsInt(60), DrawableUtils.dipToPixelsInt(60));
        buttonLayout.gravity = Gravity.CENTER;
        rootFrame.addView(playButton, buttonLayout);

        ColorCircleView backView = new ColorCircleView(getContext());
        backView.setColor(DrawableUtils.getColor(R.color.default_black70));
        FrameLayout.LayoutParams backLayout = new FrameLayout.LayoutParams(DrawableUtils.dipToPixelsInt(60), DrawableUtils.dipToPixelsInt(60));
        playButton.addView(backView, backLayout);

        ImageView playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.play);
        FrameLayout.LayoutParams playIconLayout = new FrameLayout.LayoutParams(DrawableUtils.dipToPixelsInt(30), DrawableUtils.dipToPixelsInt(30));
        playIconLayout.gravity = Gravity.CENTER;
        playButton.addView(playIcon, playIconLayout);

        loadingView = new LoadingView(getContext());
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(DrawableUtils.dipToPixelsInt(45), DrawableUtils.dipToPixelsInt(45));
        loadingLayoutParams.gravity = Gravity.CENTER;
        rootFrame.addView(loadingView, loadingLayoutParams);
        // The spinner stays hidden until showContent shows it.
        loadingView.setVisibility(GONE);

        playButton.setOnClickListener(new PlayClickListener(this));
        // The same placeholder color serves both while the cover loads and when it fails.
        imageOptions.loadingDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));
        imageOptions.errorDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));
    }

    @Override
    public void hideCover() {
        // Hides the cover and spinner so the player underneath shows; the play button stays hidden
        // from showContent.
        coverImage.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    @Override
    public void showContent(View player) {
        // Clearing first keeps at most one player in the container.
        contentContainer.removeAllViews();
        playButton.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        // The player gets the cell's current pixel size, so a call before layout gives it 0 by 0.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(), getHeight());
        params.gravity = Gravity.CENTER;
        contentContainer.addView(player, params);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Sends a stop event whenever the view leaves the window, using the id from the last bind.
        stopPlayback();
    }

    /**
     * Only updates the id, position and cover; visibility and any attached player stay as they
     * were, and resetState is what restores them.
     */
    public void bind(AdItem item, int position) {
        videoId = item.targetId;
        mPosition = position;
        ImageLoader.getInstance().loadImageWithOptions(item.imageUrl, coverImage, imageOptions);
    }
}
