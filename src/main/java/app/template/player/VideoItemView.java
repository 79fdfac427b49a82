/*
 * Builds a full-size card for one resource item and switches it between a cover preview and a
 * hosted player view. init stacks the children in one FrameLayout, so later additions draw on top:
 * content container, cover, play button, loading spinner, bottom gradient, then the duration and
 * picture-limit texts. bindVideoItem fills the texts and starts the cover load that
 * ImageLoadListener applies. showCustomView, hideCover and resetState move the card between
 * states. Selection and detach are reported to the shared dispatcher as event codes 120 and 121,
 * each carrying this view and the bound id.
 */
package app.template.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.effect.model.ResourceItem;
import app.event.EventKeys;
import app.beauty.ui.ColorCircleView;
import app.ui.listfooter.LoadingView;

/**
 * 视图Item
 */

public class VideoItemView extends LinearLayout implements ItemStateCallback {


    /**
     * Receives every event this view sends; it must be non-null before either dispatch method
     * runs.
     */
    public ItemEquivalence dispatcher;

    public FrameLayout rootFrame;

    /**
     * Placeholder and error drawables are set at the end of init, and this single options object
     * is reused for every cover load.
     */
    public DisplayOptions imageOptions = new DisplayOptions();

    /**
     * Hosts the view passed to showCustomView. It is drawn beneath the cover, so its content stays
     * hidden until hideCover runs.
     */
    public FrameLayout contentContainer;

    public ImageView coverImage;

    public FrameLayout playButtonContainer;

    public TextView titleView;

    public LoadingView loadingView;

    public TextView durationView;

    public TextView picLimitView;

    public View gradientView;

    /**
     * Id of the bound item, or null when the view is unbound or bound to null; both events send
     * it.
     */
    public String videoId;

    public ResourceItem videoItem;

    public VideoItemView(@NonNull Context context, ItemEquivalence dispatcher) {
        super(context);
        this.dispatcher = dispatcher;
        init();
    }

    /**
     * Runs the same click listener that init attached to the play button.
     */
    public void performPlayClick() {
        playButtonContainer.performClick();
    }

    @Override
    public void resetState() {
        // Drops any hosted player view and restores every preview overlay, while keeping the
        // spinner hidden.
        contentContainer.removeAllViews();
        coverImage.setVisibility(View.VISIBLE);
        playButtonContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        picLimitView.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.VISIBLE);
        gradientView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCover() {
        // Removes the cover layered above the content container and hides the spinner, so the
        // hosted view becomes visible.
        coverImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        // Reports the detach with the current id, which is null if the view was never bound or was
        // bound to null.
        super.onDetachedFromWindow();
        dispatchDetachEvent();
    }

    public final void dispatchDetachEvent() {
        dispatchEventWithId(videoId);
    }

    public final void dispatchSelectEvent() {
        // The pooled bundle is recycled as soon as the dispatcher returns, so a handler must read
        // its values synchronously and not keep the bundle.
        EventBundle eventBundle = EventBundle.obtain();
        eventBundle.put(EventKeys.KEY_VIEW, this);
        eventBundle.put(EventKeys.KEY_ID, videoId);
        dispatcher.isEquivalent(120, eventBundle, null);
        eventBundle.recycle();
    }

    @Override
    public void showCustomView(View customView) {
        // Replaces any earlier custom view. The cover stays visible and the spinner shows until
        // hideCover is called.
        contentContainer.removeAllViews();
        playButtonContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        picLimitView.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
        gradientView.setVisibility(View.GONE);

        // Sized to this view's current width and height, so a call made before layout gives a
        // zero-size child.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        contentContainer.addView(customView, lp);
    }


    /**
     * Same bundle handling as dispatchSelectEvent, but it sends the caller's id with event code
     * 121.
     */
    public final void dispatchEventWithId(String id) {
        // 包装Id，调用
        EventBundle eventBundle = EventBundle.obtain();
        eventBundle.put(EventKeys.KEY_VIEW, this);
        eventBundle.put(EventKeys.KEY_ID, id);
        dispatcher.isEquivalent(121, eventBundle, null);
        eventBundle.recycle();
    }

    public final void init() {
        // 1. rootFrame，占满全屏
        rootFrame = new FrameLayout(getContext());
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(rootFrame, rootParams);

        // 2. contentContainer，占满全屏
        contentContainer = new FrameLayout(getContext());
        contentContainer.setBackgroundColor(0xFF000000);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrame.addView(contentContainer, contentParams);

        // 3. coverImage，占满全屏
        coverImage = new ImageView(getContext());
        coverImage.setBackgroundColor(0xFF000000);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootFrame.addView(coverImage, coverParams);

        // 4. playButtonContainer，居中显示，大小60x60
        playButtonContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(60), DrawableUtils.dipToPixelsInt(60));
        playParams.gravity = Gravity.CENTER;
        rootFrame.addView(playButtonContainer, playParams);

        // 4-1 标题暂时没有
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                DrawableUtils.dipToPixelsInt(20));
        titleView.setTextColor(0xffffffff);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        // 4-2 半透明黑色圆形背景
        ColorCircleView colorCircleView = new ColorCircleView(getContext());
        colorCircleView.setColor(DrawableUtils.getColor(R.color.default_black70));
        FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(60), DrawableUtils.dipToPixelsInt(60));
        playButtonContainer.addView(colorCircleView, circleParams);

        // 4-3 播放图标，30dp
        ImageView playImageView = new ImageView(getContext());
        playImageView.setImageResource(R.drawable.play);
        FrameLayout.LayoutParams imageParams =
                new FrameLayout.LayoutParams(
                        DrawableUtils.dipToPixelsInt(30),
                        DrawableUtils.dipToPixelsInt(30));
        imageParams.gravity = Gravity.CENTER;
        playButtonContainer.addView(playImageView, imageParams);

        // 0. LoadingView，居中显示，大小45x45，默认隐藏
        loadingView = new LoadingView(getContext());
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                DrawableUtils.dipToPixelsInt(45), DrawableUtils.dipToPixelsInt(45));
        loadingParams.gravity = Gravity.CENTER;
        rootFrame.addView(loadingView, loadingParams);
        loadingView.setVisibility(View.GONE);
        // 自定义绘制颜色分步色
        float[] positions = new float[]{0.0f, 1.0f, 1.0f};
        // Fades from transparent to white across the sweep, then drops back to transparent at the
        // same end stop.
        int[] colors = new int[]{0, 0xFFFFFFFF, 0};
        loadingView.setLoadingSweepGradient(new SweepGradient(0, 0, colors, positions));

        // 5. 底部渐变阴影，高度123dp
        gradientView = new View(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // With GradientDrawable's default top-to-bottom orientation, this runs from transparent at
        // the top to 40% black at the bottom.
        drawable.setColors(new int[]{0, 0x66000000});
        gradientView.setBackgroundDrawable(drawable);
        FrameLayout.LayoutParams gradientParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(123));
        gradientParams.gravity = Gravity.BOTTOM;
        rootFrame.addView(gradientView, gradientParams);

        // 6. 视频时长，距离底部40
        durationView = new BaselineBarTextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(20));
        durationView.setTextColor(0xffffffff);
        durationView.setSingleLine();
        durationView.getPaint().setFakeBoldText(true);
        FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        timeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        timeParams.bottomMargin = DrawableUtils.dipToPixelsInt(40);
        rootFrame.addView(durationView, timeParams);

        // 7. 视频最大图片限制，限制张数
        picLimitView = new TextView(getContext());
        picLimitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(14));
        picLimitView.setTextColor(0xffffffff);
        picLimitView.setSingleLine();
        FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        picParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        picParams.bottomMargin = DrawableUtils.dipToPixelsInt(18);
        rootFrame.addView(picLimitView, picParams);

        // 8. 事件绑定，播放按钮
        playButtonContainer.setOnClickListener(new PreviewClickListener(this));

        // 8-2. 默认图片加载参数
        imageOptions.loadingDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));
        imageOptions.errorDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));
    }

    /**
     * TextView that paints a solid 6dp bar whose bottom edge sits on the text's descent line,
     * behind the glyphs.
     */
    public class BaselineBarTextView extends TextView {

        public int underlineHeight;
        public Paint mPaint;

        public BaselineBarTextView(Context context) {
            super(context);
            init();
        }

        public final void init() {
            mPaint = new Paint();
            mPaint.setColor(0xffff3868);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
            underlineHeight = DrawableUtils.dipToPixelsInt(6);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The bar's bottom sits at baseline plus descent. With baseline 40px, descent 8px and
            // an 18px bar (6dp at density 3), the bar fills y 30 to 48. It is drawn before
            // super.onDraw so the text lands on top.
            float startY = getBaseline() + getPaint().descent();
            canvas.drawRect(0, startY - underlineHeight, getWidth(), startY, mPaint);
            super.onDraw(canvas);
        }
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Adapter position of the bound item; only bindVideoItem sets it.
     */
    public int mPosition;

    public void bindVideoItem(ResourceItem item, int position) {
        this.mPosition = position;
        this.videoItem = item;
        // Clears the id and cover first so a recycled view never shows the previous item's image.
        // With a null item, the texts keep their earlier values.
        videoId = null;
        coverImage.setImageDrawable(null);
        if (videoItem != null) {
            videoId = videoItem.getId();
            // The listener ignores the result unless this view still holds an item with the same
            // cover, so a result arriving after a rebind to another cover is dropped.
            ImageLoader.getInstance().loadImage(videoItem.getCover(), imageOptions, new ImageLoadListener(this));
            // 图片张数限制
            int limitPics = 0;
            // A missing key (null unboxing), null extras or a non-Integer value throws here and is
            // caught, which leaves the limit at 0.
            try {
                limitPics = (Integer) videoItem.getExtras().get("pic_limit");
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The limit is substituted into the format string resource; for example, 5 yields that
            // template with 5 filled in.
            picLimitView.setText(String.format(
                    DrawableUtils.getString(R.string.template_pic_limit), limitPics));
            // The duration is shown as the number followed by the seconds character.
            durationView.setText(videoItem.getDuration() +"秒");
        }
    }

    public static void invokeDispatchSelect(VideoItemView itemView) {
        itemView.dispatchSelectEvent();
    }

    /**
     * Static accessors that ImageLoadListener uses to read this view's item and cover.
     */
    public static ResourceItem getVideoItem(VideoItemView videoItemView) {
        return videoItemView.videoItem;
    }

    public static ImageView getCoverImage(VideoItemView videoItemView) {
        return videoItemView.coverImage;
    }
}
