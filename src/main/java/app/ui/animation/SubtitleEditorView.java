/*
 * Builds a subtitle range editor: a white bottom panel holds a duration label, a video timeline
 * slider, start and end time labels, a separator and cancel and confirm buttons. Above the panel
 * sits a placeholder scaled to the screen's aspect ratio, and a one-time guide overlay may cover
 * the view. The source, duration and initial range are fetched by sending query events 137, 138
 * and 140 straight to the UI observer. Range events from the slider come in through isEquivalent,
 * which updates the selection and the duration label and then forwards them. The expand and
 * collapse callbacks slide the panel with one animator at a time and start or stop the slider.
 */
package app.ui.animation;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import d.x.a.constant.ConfigKeys;
import app.editor.widget.GuideView;
import app.event.EventKeys;
import app.media.meta.VideoMetadata;
import app.media2.MediaClip;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.util5.PrefsUtils;
import app.video.template.TemplateConfig;
import video.timeline.CompactVideoTimeline;

public class SubtitleEditorView extends ZoomLayout implements ItemEquivalence {
    /**
     * Holds the running panel animation so that a new expand or collapse can cancel it. The
     * complete callbacks assume a start callback has already set it.
     */
    public Animator currentAnimator;
    public ImageView cancelButton;
    public ImageView okButton;
    public RelativeLayout rootLayout;
    public CompactVideoTimeline rangeSlider;
    public GuideView hintView;
    public TextView durationLabel;
    public TextView startTimeLabel;
    public TextView endTimeLabel;

    public SubtitleEditorView(@NonNull Context context, TemplateConfig cfg, MediaClip clip, ItemEquivalence uiObserver) {
        super(context, cfg, clip, uiObserver);
        this.init();
    }

    public static void dismissHint(SubtitleEditorView owner) {
        owner.hideHint();
    }

    public final void init() {
        // Panel height in pixels, from 222dp; the placeholder gets the rest of the screen height.
        int guideLineY = DrawableUtils.dipToPixelsInt(222f);
        rootLayout = new RelativeLayout(getContext());
        // Ids 1 to 5 are RelativeLayout anchors: the placeholder sits above 1, the slider below 2,
        // both time labels below 3 and the separator below 4. The button row below 5 takes id 6.
        rootLayout.setId(1);
        rootLayout.setBackgroundColor(Color.WHITE);
        int padding = DrawableUtils.dipToPixelsInt(16f);
        rootLayout.setPadding(padding, padding, padding, 0);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, guideLineY);
        // Pins the panel to the bottom edge.
        rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.addView(rootLayout, rootLayoutParams);

        durationLabel = new TextView(getContext());
        durationLabel.setId(2);
        durationLabel.setTextColor(Color.BLACK);
        durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixels(13f));
        // The label starts formatted with 0 and invisible; the first range event fills in the real
        // length and shows it.
        durationLabel.setText(String.format(DrawableUtils.getString(R.string.video_editor_subtitle_selected_duration), 0));
        durationLabel.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams durationLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(durationLabel, durationLabelParams);

        // init range selector
        String dataSource = getDataSource();
        // Slider width is the screen width less both side paddings; for a 1080-pixel screen with
        // 48-pixel padding that is 984.
        int sliderWidth = getResources().getDisplayMetrics().widthPixels - padding * 2;
        long dur = getDuration();
        // The last count passed to the slider is the duration capped at 2000, so 90000 gives 2000
        // and 1500 gives 1500.
        int rangeCount = (int) Math.min(2000L, dur);
        long[] rangeValues = getVideoRange();
        rangeSlider = new CompactVideoTimeline(getContext(), this);
        // The slider gets the source, its width, the duration, the range stored by the observer,
        // the duration again as an int and the capped count.
        rangeSlider.bindSource(dataSource, sliderWidth, dur, rangeValues[0], rangeValues[1], (int) dur, rangeCount);
        rangeSlider.setRange(0, dur);

        rangeSlider.setId(3);
        RelativeLayout.LayoutParams sliderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(54f));
        sliderParams.addRule(RelativeLayout.BELOW, 2);
        sliderParams.setMargins(0, 0, 0, 0);
        rootLayout.addView(rangeSlider, sliderParams);

        float timeLabelSize = DrawableUtils.dipToPixels(13f);
        startTimeLabel = new TextView(getContext());
        startTimeLabel.setId(4);
        startTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeLabelSize);
        startTimeLabel.setTextColor(Color.BLACK);
        startTimeLabel.setAlpha(0.3f);
        startTimeLabel.setText(formatTime(0L));
        RelativeLayout.LayoutParams startTimeLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startTimeLabelParams.setMargins(0, DrawableUtils.dipToPixelsInt(6f), 0, 0);
        startTimeLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        startTimeLabelParams.addRule(RelativeLayout.BELOW, 3);
        rootLayout.addView(startTimeLabel, startTimeLabelParams);

        // The end label has no id because no other view is placed relative to it. Its first text
        // comes from the slider's range length.
        endTimeLabel = new TextView(getContext());
        endTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeLabelSize);
        endTimeLabel.setTextColor(Color.BLACK);
        endTimeLabel.setAlpha(0.3f);
        endTimeLabel.setText(formatTime(rangeSlider.getVideoRangeDurationMs()));
        RelativeLayout.LayoutParams endTimeLabelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        endTimeLabelParams.setMargins(0, DrawableUtils.dipToPixelsInt(6f), 0, 0);
        endTimeLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        endTimeLabelParams.addRule(RelativeLayout.BELOW, 3);
        rootLayout.addView(endTimeLabel, endTimeLabelParams);

        View separator = new View(getContext());
        separator.setId(5);
        separator.setBackgroundColor(0xff979797);
        // A line one pixel high spanning the panel.
        RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        separatorParams.addRule(RelativeLayout.BELOW, 4);
        separatorParams.setMargins(0, DrawableUtils.dipToPixelsInt(12f), 0, 0);
        rootLayout.addView(separator, separatorParams);

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(6);
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(54f));
        frameLayoutParams.addRule(RelativeLayout.BELOW, 5);
        rootLayout.addView(frameLayout, frameLayoutParams);

        int buttonSize = DrawableUtils.dipToPixelsInt(24f);
        cancelButton = new ImageView(getContext());
        cancelButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.video_edit_cancel));
        FrameLayout.LayoutParams cancelButtonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        cancelButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        frameLayout.addView(cancelButton, cancelButtonParams);

        okButton = new ImageView(getContext());
        okButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.video_edit_ok));
        FrameLayout.LayoutParams okButtonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        okButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        frameLayout.addView(okButton, okButtonParams);

        TextView hint = new TextView(getContext());
        hint.setText(DrawableUtils.getString(R.string.video_editor_subtitle_desc));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(15f));
        hint.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.CENTER;
        frameLayout.addView(hint, hintParams);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeitgh = getResources().getDisplayMetrics().heightPixels;
        // The placeholder keeps the screen's aspect ratio in the height left above the panel. For
        // a 1080x1920 screen with a 666-pixel panel, the height is 1254 and the width is 1080/1920
        // × 1254 = 705.375, truncated to 705.
        int placeHolderHeight = screenHeitgh - guideLineY;
        View placeholderView = getPlaceholder();
        int placeHolderWidth = (int) (1.0f * screenWidth / screenHeitgh * placeHolderHeight);
        RelativeLayout.LayoutParams placeHolderParams = new RelativeLayout.LayoutParams(placeHolderWidth, placeHolderHeight);
        placeHolderParams.addRule(RelativeLayout.ABOVE, 1);
        placeHolderParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(placeholderView, placeHolderParams);

        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener2(this));

        // The guide overlay is created only while the preference flag is still 0; otherwise
        // hintView stays null.
        if (shouldShowHint()) {
            hintView = new GuideView(getContext());
            RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            guideParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            guideParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            hintView.setLayoutParams(guideParams);
            this.addView(hintView);
            hintView.setVisibility(VISIBLE);
        }
    }

    public final boolean shouldShowHint() {
        // A missing preference reads as 0, so the guide stays due until hideHint writes 1.
        int flag = PrefsUtils.getInt(ConfigKeys.videoEditDoubleTouchGuide, 0);
        return flag == 0;
    }

    /**
     * Hides the guide and stores 1 so that it is not offered again. It reads hintView, so it is
     * only reached through listeners that onExpandComplete attaches when hintView exists. Running
     * it twice just repeats both steps.
     */
    public final void hideHint() {
        hintView.setVisibility(GONE);
        PrefsUtils.putInt(ConfigKeys.videoEditDoubleTouchGuide, 1);
    }

    private String getDataSource() {
        EventBundle out = EventBundle.obtain();
        // These lookups call the UI observer directly rather than this class's isEquivalent.
        this.getUiObserver().isEquivalent(137, null, out);
        String mediaDataSource = (String) out.get(EventKeys.KEY_RESULT);
        out.recycle();
        return mediaDataSource;
    }

    private long getDuration() {
        EventBundle outInfo = EventBundle.obtain();
        this.getUiObserver().isEquivalent(138, null, outInfo);
        VideoMetadata metadata = (VideoMetadata) outInfo.get(EventKeys.KEY_RESULT);
        outInfo.recycle();
        // The duration is read from the returned metadata, so event 138 must yield a metadata
        // object.
        return metadata.getDuration();
    }

    private long[] getVideoRange() {
        EventBundle outInfo = EventBundle.obtain();
        this.getUiObserver().isEquivalent(140, null, outInfo);
        // Event 140 returns the start and the end in two keys, both read as long values.
        long rangeStartMs = (long) outInfo.get(EventKeys.KEY_FIRST);
        long rangeEndMs = (long) outInfo.get(EventKeys.KEY_SECOND);
        outInfo.recycle();
        return new long[] { rangeStartMs, rangeEndMs };
    }

    @Override
    public boolean isEquivalent(int eventId, EventBundle in, EventBundle out) {
        switch (eventId) {
            case 23:
                rangeStartMs = (long) in.get(EventKeys.KEY_FIRST);
                rangeEndMs = (long) in.get(EventKeys.KEY_SECOND);
                durationLabel.setText(String.format(DrawableUtils.getString(R.string.video_editor_subtitle_selected_duration), (rangeEndMs - rangeStartMs) / 1000));
                durationLabel.setVisibility(View.VISIBLE);
            default:
                return this.getUiObserver().isEquivalent(eventId, in, out);
        }
    }

    @Override
    public boolean test(int eventId, EventBundle in, EventBundle out) {
        return false;
    }

    @Override
    public void setRange(long rangeStartMs, long rangeEndMs) {
        // The slider receives the fields as they stand after the base call, not the raw arguments.
        super.setRange(rangeStartMs, rangeEndMs);
        this.rangeSlider.setRange(this.rangeStartMs, this.rangeEndMs);
    }

    /**
     * Formats as zero-padded minutes and seconds with no hours part, dropping leftover
     * milliseconds. For example, 65000 gives 01:05 and 3725000 gives 62:05.
     */
    public final String formatTime(long timeMillis) {
        long total = timeMillis / 1000;
        int minute = (int) (total / 60);
        int second = (int) (total % 60);
        StringBuilder builder = new StringBuilder();
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);
        builder.append(":");
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second);
        return builder.toString();
    }

    @Override
    public void onExpandComplete(boolean loadContent) {
        // Ending the animator jumps the panel to its final position before the slider starts.
        currentAnimator.end();
        rangeSlider.start();
        // The guide can be dismissed by a tap or after two seconds. Both may run, which only
        // repeats hideHint.
        if (shouldShowHint() && hintView != null) {
            hintView.setOnClickListener(new HintClickListener(this));
            hintView.postDelayed(new HintDismissTask(this), 2000L);
        }
    }

    @Override
    public void onExpandStart(boolean loadContent) {
        // Cancelling first keeps an unfinished collapse from running against the new animation.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Expand passes the panel height and then 0, the reverse of the collapse arguments.
        currentAnimator = createTranslateAnimator(rootLayout, rootLayout.getHeight(), 0.0F);
        currentAnimator.start();
    }

    @Override
    public void onCollapseComplete(boolean loadContent) {
        currentAnimator.end();
        // The slider stops once the panel is hidden, mirroring the start in onExpandComplete.
        rangeSlider.stop();
    }

    @Override
    public void onCollapseStart(boolean loadContent) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        currentAnimator = createTranslateAnimator(rootLayout, 0.0F, rootLayout.getHeight());
        currentAnimator.start();
    }
}
