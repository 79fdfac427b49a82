/*
 * Shows a full-screen splash, either a bundled default image or a downloaded ad image, and tells a
 * CompletionListener when it should end. The default path posts a timeout task on the main handler
 * that completes after defaultDuration. The ad path adds a circular skip countdown that completes
 * when it runs out or is tapped, and tapping an ad that has a jump URL routes there and completes
 * too. cancel() shares the shown flag and timeout runnable, removing the pending task, hiding the
 * view and stopping the countdown. Analytics events tagged with splashId record displays, ad
 * clicks and skips.
 */
package com.cyrano.openbox.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import com.bumptech.glide.Glide;
import app.analytics.Analytics;
import app.storage.HandlerThreads;
import app.util3.ScreenUtils;
import app.router.Router;
import app.widget2.CountdownView;
import app.theme.ThemeData;
import com.cyrano.openbox.R;

/**
 * 启动页视图，分为广告启动页和默认启动页两种类型
 */
public class SplashScreen extends FrameLayout {

    public ImageView splashImage;
    public CountdownView countdownView;
    public CompletionListener completionListener;
    public Runnable timeoutRunnable;

    /**
     * Milliseconds used both for the default splash timeout and for the ad countdown.
     */
    public final int defaultDuration = 3 * 1000; // 默认展示时长 3s
    /**
     * Whole seconds left, recomputed on each countdown progress callback and sent with the skip
     * event. Its initial 3000 is only reported if skip is tapped before the first callback.
     */
    public int remainingCount = 3000;
    /**
     * Stays "default" unless an ad is shown; it is reported with the ad display, ad click and skip
     * events.
     */
    public String splashId = "default";
    public boolean shown = false;

    public SplashScreen(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        splashImage = new ImageView(getContext());
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(splashImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds a 50dp countdown circle in the top-right corner with 20dp margins and starts it. The
     * label shows whole seconds, so 3000 ms gives 3.
     */
    public final void startCountdown(int durationInMillis) {
        countdownView = new CountdownView(getContext());
        countdownView.setInCircleColor(getResources().getColor(R.color.text_color_3));
        countdownView.setOutLineColor(getResources().getColor(R.color.text_color_3));
        countdownView.setOutLineWidth(ScreenUtils.dpToPx(getContext(), 2));
        countdownView.setProgressLineWidth(ScreenUtils.dpToPx(getContext(), 2));
        countdownView.setProgressColor(Color.WHITE);
        countdownView.setTimeMillis(durationInMillis);
        countdownView.setText(String.format(getContext().getString(R.string.countdown_skip), durationInMillis / 1000));
        countdownView.setTextColor(Color.WHITE);
        countdownView.setProgressListener(0, (tag, progress) -> {
            // Treats progress as a percentage of the total. With 3000 ms and progress 50, 3.0 * 50
            // * 0.01 = 1.5, which rounds up to 2 seconds shown.
            remainingCount = (int) Math.ceil((countdownView.getTimeMillis() * 0.001f) * progress * 0.01f);
            countdownView.setText(String.format(getResources().getString(R.string.countdown_skip), remainingCount));

            // Completion fires once progress has counted down to 0.
            if (progress <= 0 && completionListener != null) {
                completionListener.onCompleted();
            }
        });
        // A tap on the countdown logs the seconds left and completes at once.
        countdownView.setOnClickListener(v -> {
            Analytics analytics = Analytics.getInstance();
            Analytics.CustomEvent skipEvent = Analytics.CustomEvent.newEvent2101("SkipButton_Click");
            skipEvent.putString("splashid", splashId);
            skipEvent.putString("count", String.valueOf(remainingCount));
            analytics.trackEvent(skipEvent);

            if (completionListener != null) {
                completionListener.onCompleted();
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 50), ScreenUtils.dpToPx(getContext(), 50), Gravity.RIGHT);
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 20);
        params.topMargin = ScreenUtils.dpToPx(getContext(), 20);
        addView(countdownView, params);

        countdownView.start();
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * 显示默认启动页
     * @param id 默认启动页图像id
     */
    public void showDefaultSplash(int id) {
        shown = true;
        super.setVisibility(View.VISIBLE);

        splashImage.setImageResource(id);

        Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2201("DefaultSplash_Display"));

        // The isSplashShowing check keeps the timeout from completing after cancel() has cleared
        // shown.
        timeoutRunnable = () -> {
            if (completionListener != null && isSplashShowing()) {
                completionListener.onCompleted();
            }
        };
        // Queued on the main handler, the same one cancel() removes it from.
        HandlerThreads.postDelayedTask(HandlerThreads.MAIN, timeoutRunnable,
                defaultDuration);
    }

    public boolean isSplashShowing() {
        return shown;
    }

    /**
     * 显示广告启动页
     */
    public void showAd(ThemeData.ThemeSlide slide) {
        shown = true;
        super.setVisibility(View.VISIBLE);

        splashId = slide.id;

        // Loads the ad from its local file path rather than from a URL.
        Glide.with(getContext()).load(new File(slide.localPath)).into(splashImage);

        splashImage.setOnClickListener(v -> {
            // Taps on an ad without a jump URL do nothing.
            if (!TextUtils.isEmpty(slide.jumpUrl)) {
                Analytics analytics = Analytics.getInstance();
                Analytics.CustomEvent clickEvent = Analytics.CustomEvent.newEvent2101("Splash_Click");
                clickEvent.putString("splashid", splashId);
                analytics.trackEvent(clickEvent);

                Router.getRouter().buildUri(Uri.parse(slide.jumpUrl)).addFromContext(getContext());

                if (completionListener != null)
                    completionListener.onCompleted();
            }
        });

        // The ad path posts no timeout task; it ends only through the countdown or a tap.
        startCountdown(defaultDuration);

        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent displayEvent = Analytics.CustomEvent.newEvent2201("Splash_Display");
        displayEvent.putString("splashid", splashId);
        analytics.trackEvent(displayEvent);
    }

    /**
     * Undoes either show path: it removes any pending timeout task, clears shown, hides the view,
     * and stops and detaches the countdown if one was created.
     */
    public void cancel() {
        if (timeoutRunnable != null) {
            final Runnable purpose = timeoutRunnable;
            HandlerThreads.cancelTask(HandlerThreads.MAIN, purpose);
        }

        shown = false;
        setVisibility(View.GONE);
        if (countdownView != null) {
            countdownView.stop();
            removeView(countdownView);
        }
    }

    public interface CompletionListener {
        void onCompleted();
    }

}
