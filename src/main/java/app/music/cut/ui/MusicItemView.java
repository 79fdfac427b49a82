/*
 * Builds one row of the music list in code: a cover with play and loading overlays, then the
 * title, author and duration, a cut button, a hidden waveform for picking a clip and a hidden
 * record-with-music button. The row talks to its owner only through mObserver, sending numeric ids
 * with pooled EventBundles that are obtained, filled, read and recycled around each call. Incoming
 * events arrive through test, which updates the play state and passes touches and progress to the
 * waveform while it is visible. bind fills a reused row for a new item, and setCutMode, setTouch
 * and setScroll drive its cut-mode state from outside.
 */
package app.music.cut.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.analytics2.EventLogger;
import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.effect.model.MusicMaterial;
import app.tracking.VideoReport;
import app.beauty.ui.UiUtils;
import app.ui.listfooter.CircleImageView2;

public class MusicItemView extends LinearLayout implements ItemPredicate, ItemEquivalence {
    /**
     * Playback phase shown on the cover: 0 shows the play icon, 1 the pause icon and 2 the
     * spinner; updatePlayState sets it.
     */
    public int playState = 0;
    public ImageView playIcon;
    public ProgressBar loadingView;
    public MusicMaterial item;
    public TextView subtitleView;
    public TextView durationView;
    public TextView mTitleView;
    /**
     * Set by bind; decides whether the add and cut buttons show and gates ids 28, 2 and 29 in
     * test.
     */
    public boolean selected;
    public TextView addButton;
    public CircleImageView2 coverView;
    /**
     * Owner that receives every id this row sends and every id its isEquivalent does not consume.
     */
    public ItemEquivalence mObserver;
    public TimedWaveformView waveView;
    public long maxRangeDuration;
    /**
     * Also the shortest track length for which setCutMode shows the waveform.
     */
    public long minDuration;
    public long maxDuration;
    public DisplayOptions imageOptions;
    /**
     * Row index set by bind; CutClickListener reports it as the expanded position when cut mode
     * opens.
     */
    public int mPosition;
    public LinearLayout cutLayout;
    public TextView cutLabel;
    public ImageView cutIcon;
    /**
     * Passed unchanged to EventLogger with each click report.
     */
    public int mFrom;

    /**
     * init reads imageOptions and the duration fields, so these must be set before
     * init runs.
     */
    public MusicItemView(Context context, long maxRangeDuration, long minDuration, long maxDuration, ItemEquivalence observer, int from) {
        super(context);
        this.mObserver = observer;
        setOrientation(VERTICAL);
        this.maxRangeDuration = maxRangeDuration;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.imageOptions = new DisplayOptions();
        // This red drawable is the cover placeholder, shown before an image loads and when none is
        // set.
        imageOptions.errorDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.default_red));
        mFrom = from;
        init();
    }

    /**
     * Switches the cut button between its open and closed looks. Opening asks the observer for the
     * track length with id 71 and shows the waveform only when that reaches minDuration; e.g. with
     * minDuration 5000, a result of 3000 turns the label to cancel but leaves the waveform as it
     * was. Closing always restores the icon and label and hides the waveform.
     */
    public void setCutMode(boolean clipMode) {
        if (clipMode) {
            cutIcon.setVisibility(GONE);
            cutLabel.setText(DrawableUtils.getString(R.string.music_cut_cancel));
            cutLabel.setGravity(Gravity.CENTER);

            long duration = getDuration();
            if (duration >= minDuration) {
                waveView.setVisibility(VISIBLE);
                waveView.setDuration((int) duration);
            }
        } else {
            cutIcon.setVisibility(VISIBLE);
            cutLabel.setText(DrawableUtils.getString(R.string.music_cut));
            cutLabel.setGravity(Gravity.LEFT);
            waveView.setVisibility(GONE);
        }
    }

    /**
     * Queries id 71 and reads EventKeys.RESULT into a long before the pooled bundle is recycled.
     */
    private long getDuration() {
        EventBundle eventBundle = EventBundle.obtain();
        mObserver.isEquivalent(71, null, eventBundle);
        long duration = eventBundle.get(EventKeys.RESULT);
        eventBundle.recycle();
        return duration;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Builds the view tree from scratch: a 75dp top row holding the 64dp cover, a weighted text
     * column and the 50 by 24dp cut button at the bottom right, then the waveform and the add
     * button below it. The last two and the cut button start GONE until selection or cut mode
     * shows them. imageOptions and the duration fields must already be set.
     */
    public final void init() {
        LinearLayout view = new LinearLayout(getContext());
        RelativeLayout coverContainer = new RelativeLayout(getContext());
        LayoutParams relativeLayoutParams = new LayoutParams(DrawableUtils.dipToPixelsInt(64), DrawableUtils.dipToPixelsInt(64));
        relativeLayoutParams.leftMargin = DrawableUtils.getDimensionPixels(R.dimen.music_item_left_margin);
        view.addView(coverContainer, relativeLayoutParams);

        coverView = new CircleImageView2(getContext());
        coverView.setType(1);
        coverView.setBorderRadius(DrawableUtils.dipToPixelsInt(7));
        // The placeholder shows until bind supplies a cover.
        coverView.setImageDrawable(imageOptions.errorDrawable);
        RelativeLayout.LayoutParams coverViewParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(64), DrawableUtils.dipToPixelsInt(64));
        coverContainer.addView(coverView, coverViewParams);

        playIcon = new ImageView(getContext());
        playIcon.setImageResource(R.drawable.play);

        RelativeLayout.LayoutParams playIconParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(32), DrawableUtils.dipToPixelsInt(32));
        // The play icon and the spinner are both centred over the cover, so updatePlayState shows
        // one and hides the other.
        playIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        coverContainer.addView(playIcon, playIconParams);

        loadingView = new ProgressBar(getContext());
        loadingView.setIndeterminate(true);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(20), DrawableUtils.dipToPixelsInt(20));
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Hidden until updatePlayState enters state 2.
        loadingView.setVisibility(GONE);
        Drawable mIndeterminate = loadingView.getIndeterminateDrawable();
        // The tint applies only when the bar returns an indeterminate drawable, and the filtered
        // drawable is set back on the bar.
        if (mIndeterminate != null) {
            LightingColorFilter lightingColorFilter = new LightingColorFilter(DrawableUtils.getColor(R.color.default_red), Color.WHITE);
            mIndeterminate.setColorFilter(lightingColorFilter);
            loadingView.setIndeterminateDrawable(mIndeterminate);
        }
        coverContainer.addView(loadingView, progressBarParams);

        LinearLayout textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(VERTICAL);
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainerParams.leftMargin = DrawableUtils.dipToPixelsInt(13);
        textContainerParams.rightMargin = DrawableUtils.dipToPixelsInt(5);
        // Weight 1 lets the text column take the leftover width, which pushes the cut button to
        // the right edge.
        textContainerParams.weight = 1;
        textContainerParams.gravity = Gravity.CENTER_VERTICAL;
        view.addView(textContainer, textContainerParams);

        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(15));
        mTitleView.setTextColor(DrawableUtils.getColor(R.color.music_name_color));
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT;
        textContainer.addView(mTitleView, titleParams);

        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(13));
        subtitleView.setTextColor(0xFFBBBBBB);
        subtitleView.setSingleLine();
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParams.gravity = Gravity.LEFT;
        subTitleParams.topMargin = DrawableUtils.dipToPixelsInt(2);
        textContainer.addView(subtitleView, subTitleParams);

        durationView = new TextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(13));
        durationView.setTextColor(0xFFBBBBBB);
        durationView.setSingleLine();
        durationView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams durationParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationParams.gravity = Gravity.LEFT;
        durationParams.topMargin = DrawableUtils.dipToPixelsInt(2);
        textContainer.addView(durationView, durationParams);

        cutLayout = new LinearLayout(getContext());
        cutLayout.setBackgroundDrawable(UiUtils.createUniformShapeDrawable(DrawableUtils.dipToPixelsInt(10.0f), 0xFFF6F6F6));
        cutLayout.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams clipParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(50), DrawableUtils.dipToPixelsInt(24));
        clipParams.gravity = Gravity.BOTTOM;
        clipParams.leftMargin = DrawableUtils.dipToPixelsInt(5);
        clipParams.rightMargin = DrawableUtils.dipToPixelsInt(20);
        view.addView(cutLayout, clipParams);
        // Hidden until bind sees a selected row while recording, or test gets id 28 for the
        // selected row.
        cutLayout.setVisibility(GONE);

        cutIcon = new ImageView(getContext());
        cutIcon.setImageResource(R.drawable.cut_black);
        LinearLayout.LayoutParams clipIconParams = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(16), DrawableUtils.dipToPixelsInt(16));
        clipIconParams.gravity = Gravity.CENTER_VERTICAL;
        clipIconParams.leftMargin = DrawableUtils.dipToPixelsInt(3);
        cutLayout.addView(cutIcon, clipIconParams);

        cutLabel = new TextView(getContext());
        cutLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(12));
        cutLabel.setTextColor(0xFF555555);
        // Closed-state text; setCutMode swaps it for the cancel text when cut mode opens.
        cutLabel.setText(DrawableUtils.getString(R.string.music_cut));
        cutLabel.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams clipLabelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clipLabelParams.weight = 1;
        clipLabelParams.gravity = Gravity.CENTER_VERTICAL;
        cutLayout.addView(cutLabel, clipLabelParams);

        view.setPadding(0, DrawableUtils.dipToPixelsInt(5), 0, DrawableUtils.dipToPixelsInt(5));
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(75));
        // The durations are passed to the waveform as int.
        waveView = new TimedWaveformView(getContext(), (int) maxRangeDuration, (int) minDuration, (int) maxDuration, this);
        LayoutParams waveViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(86));
        waveViewParams.bottomMargin = DrawableUtils.dipToPixelsInt(5);
        addView(waveView, waveViewParams);
        // Stays hidden until setCutMode opens cut mode for a track at least minDuration long.
        waveView.setVisibility(GONE);

        addButton = new TextView(getContext());
        addButton.setText(DrawableUtils.getString(R.string.record_with_music));
        // Vertical gradient from the default red to its gradient colour, with rounded corners.
        int[] colors = {DrawableUtils.getColor(R.color.default_red)
                , DrawableUtils.getColor(R.color.default_red_gradient)};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(DrawableUtils.getDimensionFloat(R.dimen.button_corner_radius));
        addButton.setBackgroundDrawable(gradientDrawable);
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(17));
        addButton.setGravity(Gravity.CENTER);
        addButton.setTextColor(Color.WHITE);
        addButton.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams btAddParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(40));
        // Both side margins equal the cover's left margin, so the button lines up with the cover.
        btAddParams.leftMargin = btAddParams.rightMargin = DrawableUtils.getDimensionPixels(R.dimen.music_item_left_margin);
        btAddParams.bottomMargin = DrawableUtils.dipToPixelsInt(14);
        addView(addButton, btAddParams);
        // bind shows it only on the selected row.
        addButton.setVisibility(GONE);

        // Both listeners hold this view and work through its public fields.
        addButton.setOnClickListener(new PlayClickListener(this));
        cutLayout.setOnClickListener(new CutClickListener(this));
    }

    /**
     * Moves the waveform window to a touch point the adapter kept; after a selection change the
     * adapter passes -1 and -1.
     */
    public void setTouch(float x, float y) {
        waveView.moveWindow(x, y);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passes the scroll offset straight to the waveform; CutClickListener resets it to 0.
     */
    public void setScroll(int position) {
        waveView.setScroll(position);
    }

    /**
     * Fills a reused row: the cover first falls back to the placeholder so the previous item's
     * cover does not show, and a new image is requested only for a non-empty URL. Setting item and
     * mPosition here is what updatePlayState and CutClickListener rely on later.
     */
    public void bind(MusicMaterial material, int position, boolean selected) {
        this.item = material;
        this.mPosition = position;
        coverView.setImageDrawable(imageOptions.errorDrawable);
        if (!TextUtils.isEmpty(material.getCoverUrl())) {
            ImageLoader.getInstance().loadImageWithOptions(material.getCoverUrl(), coverView, imageOptions);
        }
        subtitleView.setText(material.getAuthor());
        durationView.setText(UiUtils.formatDuration(material.getDuration()));
        mTitleView.setText(material.getTitle());
        this.selected = selected;
        addButton.setVisibility(this.selected ? VISIBLE : GONE);
        cutLayout.setVisibility(this.selected ? VISIBLE : GONE);
        // Net effect: the add button shows on any selected row, but the cut button only when the
        // row is selected and the id 72 query reports true; unselected rows hide both.
        if (this.selected) {
            if (isRecording()) {
                cutLayout.setVisibility(VISIBLE);
            } else {
                cutLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Queries id 72; a missing result reads as false.
     */
    public final boolean isRecording() {
        boolean isRecording;
        EventBundle recording = EventBundle.obtain();
        mObserver.isEquivalent(72, null, recording);
        isRecording = recording.get(EventKeys.RESULT, false);
        recording.recycle();
        return isRecording;
    }

    /**
     * Handles events pushed to this row. Each id acts only on this row's views, and the method
     * always returns false.
     */
    @Override
    public boolean test(int id, EventBundle args, EventBundle result) {
        // Rows whose item differs from the ID in the bundle fall back to the play icon.
        if (25 == id) {
            this.updatePlayState(args.get(EventKeys.ID), args.get(EventKeys.VALUE));
        } else if (26 == id) {
            MotionEvent event = args.get(EventKeys.VALUE);
            if (waveView.getVisibility() == VISIBLE) {
                waveView.onTouchMove(event);
            }
        } else if (27 == id) {
            MotionEvent event = args.get(EventKeys.VALUE);
            if (waveView.getVisibility() == VISIBLE) {
                waveView.onTouchUp();
            }
        } else if (28 == id) {
            // Re-shows the cut button on the selected row.
            if (selected && cutLayout != null) cutLayout.setVisibility(VISIBLE);
        } else if (2 == id) {
            // Ends a drag on the selected row even when its waveform is hidden.
            if (selected && waveView != null) waveView.onTouchUp();
        } else if (29 == id) {
            // Progress arrives boxed as a Float and applies only to the selected row's visible
            // waveform.
            if (selected && waveView != null && waveView.getVisibility() == VISIBLE)
                waveView.setProgress((Float) args.get(EventKeys.PROGRESS));
        }
        return false;
    }

    /**
     * A row whose item is missing or whose ID differs from playingId returns to state 0 with the
     * play icon, whatever it held. For the matching item a new state is adopted only when it
     * differs and the current one is 0, 1 or 2; e.g. 0 to 2 hides the icon and shows the spinner,
     * while 1 to 1 changes nothing. A value outside 0 to 2 is stored with no visual change, after
     * which matching calls leave the row alone until a mismatch resets it.
     */
    public void updatePlayState(String playingId, int state) {
        if (item == null || TextUtils.isEmpty(item.getId()) || !item.getId().equals(playingId)) {
            playState = 0;
            loadingView.setVisibility(INVISIBLE);
            playIcon.setVisibility(VISIBLE);
            playIcon.setImageResource(R.drawable.play);
            return;
        }

        if (playState != state &&
                (playState == 0 ||
                        playState == 1 ||
                        playState == 2)) {
            playState = state;
            if (playState == 0) {
                playIcon.setImageResource(R.drawable.play);
                playIcon.setVisibility(VISIBLE);
                loadingView.setVisibility(INVISIBLE);
            } else if (playState == 1) {
                playIcon.setImageResource(R.drawable.pause);
                playIcon.setVisibility(VISIBLE);
                loadingView.setVisibility(INVISIBLE);
            } else if (playState == 2) {
                playIcon.setVisibility(INVISIBLE);
                loadingView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean isEquivalent(int id, EventBundle args, EventBundle result) {
        boolean handled = false;
        switch (id) {
            case 82:
                handled = true;
                if (item != null) {
                    EventLogger.reportMusicClickOnce(item.getId(), 3, mFrom);
                    VideoReport.reportMusicClipDrag(3, item.getId());
                }
                break;
            case 83:
                handled = true;
                if (item != null) {
                    EventLogger.reportMusicClickOnce(item.getId(), 4, mFrom);
                    VideoReport.reportMusicClipDrag(4, item.getId());
                }
                break;
            case 84:
                handled = true;
                if (item != null) {
                    EventLogger.reportMusicClickOnce(item.getId(), 5, mFrom);
                    VideoReport.reportMusicClipDrag(5, item.getId());
                }
                break;
        }
        return handled || mObserver.isEquivalent(id, args, result);
    }

    /**
     * Sends id 81 with no bundles; when the owner is MusicListAdapter this runs its resetTrim,
     * which sends id 23 upward with both values set to 0.
     */
    public final void resetTrim() {
        if (mObserver != null) {
            mObserver.isEquivalent(81, null, null);
        }
    }
}
