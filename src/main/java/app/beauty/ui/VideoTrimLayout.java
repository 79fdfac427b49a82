/*
 * Builds a bottom-anchored trim screen for a video. It holds a sticker toolbar, a dark gradient, a
 * WideVideoTimeline bound to the file, and a row of labels showing the selected length and the
 * maximum allowed. This layout is passed to both the toolbar and the timeline, and it hands events
 * on to uiObserver. Event 23 stores the chosen start and end times and updates the labels; event
 * 22 sends those times with the file path to the observer. The last step of isEquivalent always
 * calls the observer, so setUiObserver must run before any event arrives.
 */
package app.beauty.ui;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.event.EventKeys;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.util5.ScreenUtils;
import app.video.template.FeatureFlags;
import app.video.template.TemplateConfig;
import video.timeline.WideVideoTimeline;

public class VideoTrimLayout extends RelativeLayout implements ItemEquivalence {

	/**
	 * View ids used only as anchors for RelativeLayout rules inside this layout. START_TIME_ID
	 * marks the prefix label and END_TIME_ID marks the count label.
	 */
	private static final int PLAYER_ID = 1;
	private static final int START_TIME_ID = 2;
	private static final int END_TIME_ID = 3;
	private static final int CONTROLS_LAYOUT_ID = 4;

	public Activity mActivity;
	/**
	 * Trim bounds in milliseconds, set from event 23 and sent with event 22. Both stay 0 until
	 * event 23 arrives.
	 */
	public long startTime = 0;
	public long endTime = 0;
	public String mFilePath;
	public int mDuration;
	/**
	 * Null until setUiObserver runs.
	 */
	public ItemEquivalence uiObserver; 


	public WideVideoTimeline playerView;
	public VoiceMusicPanel toolbar;

	public TextView selectedPrefixView;
	public TextView selectedSuffixView;
	public TextView selectedCountView;
	public RelativeLayout controlsLayout;
	public View shadowView;
	
	public void onVisibilityChanged(int visibility) {

	}

	public void stop() {
		if (playerView != null) {
			playerView.stop();
		}
	}
	
	public void start() {
		if (playerView != null) {
			playerView.start();
		}
	}

	/**
	 * The gradient runs from translucent black at the bottom to transparent at the top, over the
	 * lowest 310 dp. It is added after the toolbar and before the controls and the timeline, so it
	 * draws above the toolbar and beneath the other two.
	 */
	public final void addShadow() {
		shadowView = new View(getContext());
		GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {0x50000000,  0x00000000});
		shadowView.setBackgroundDrawable(backgroundDrawable);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(310));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(shadowView, layoutParams);
	}

	/**
	 * Fields are set before setupViews, which reads mFilePath and mDuration.
	 */
	public VideoTrimLayout(Activity context,String filePath, TemplateConfig templateConfig, int duration) {
		super(context);
		mActivity = context;
		mFilePath = filePath;
		mDuration = duration;
		setupViews(templateConfig);
	}

	public final void setupViews(TemplateConfig templateConfig) {
		toolbar = new VoiceMusicPanel(getContext(), this);
		toolbar.setToolbarList(StickerItemFactory.createStickers());
		addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		String inputFile = mFilePath;
		int maxWidth = getResources().getDisplayMetrics().widthPixels;
		long duration = mDuration;
		// A null templateConfig falls back to TemplateConfig.defaultDuration and a seek start
		// value of 5000. The same getExportBitrate value also caps the maximum-length label below.
		int exportBitrate = (int) (null == templateConfig ? TemplateConfig.defaultDuration : templateConfig.getExportBitrate());
		int seekStartPosition = (int) (null == templateConfig ? 5000L : templateConfig.getPreloadTimeout());

		controlsLayout = new RelativeLayout(getContext());
		controlsLayout.setId(CONTROLS_LAYOUT_ID);

		addShadow();
		LayoutParams controlLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(20));
		controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Notched screens get larger bottom margins and, further down, 16 sp text instead of 14
		// sp.
		if (ScreenUtils.hasNotch(getContext())) {
			controlLayoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(54);
		} else {
			controlLayoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(18);
		}
		addView(controlsLayout, controlLayoutParams);
		playerView = new WideVideoTimeline(getContext(), this);
		
		playerView.bindSource(inputFile, maxWidth, duration, exportBitrate, seekStartPosition);
		// Playback starts as soon as the source is bound, before the timeline is added to the
		// layout.
		playerView.start();
		playerView.setId(PLAYER_ID);
		LayoutParams playerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DrawableUtils.dipToPixelsInt(56));
		if (ScreenUtils.hasNotch(getContext())) {
			playerLayoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(39);
		} else {
			playerLayoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(25);
		}
		// The timeline sits centered above the controls row, which is why controlsLayout gets its
		// id before it is added.
		playerLayoutParams.addRule(RelativeLayout.ABOVE, CONTROLS_LAYOUT_ID);
		playerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addView(playerView, playerLayoutParams);

		selectedPrefixView = new TextView(getContext());
		selectedPrefixView.setId(START_TIME_ID);
		if (ScreenUtils.hasNotch(getContext())) {
			selectedPrefixView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			selectedPrefixView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		selectedPrefixView.setTextColor(0xffffffff);
		selectedPrefixView.getPaint().setFakeBoldText(true);
		LayoutParams selectedPrefixLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectedPrefixLayoutParams.setMargins(DrawableUtils.dipToPixelsInt(11), 0, 0, 0);
		controlsLayout.addView(selectedPrefixView, selectedPrefixLayoutParams);
		// The prefix and suffix labels stay hidden until event 23 supplies a selection.
		selectedPrefixView.setVisibility(GONE);
		
		TextView selectedMaxPrefix = new TextView(this.getContext());
		selectedMaxPrefix.setId(View.NO_ID);
		if (ScreenUtils.hasNotch(getContext())) {
			selectedMaxPrefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			selectedMaxPrefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		selectedMaxPrefix.setTextColor(0xffffffff);
		selectedMaxPrefix.getPaint().setFakeBoldText(true);
		// With SHORT_TIMEOUT, the limit is the smaller of getExportBitrate and mDuration, or 15000
		// ms without a config, shown in whole seconds. For example, duration 20000 with limit
		// 15000 shows 15, and 14999 shows 14.
		if (FeatureFlags.SHORT_TIMEOUT) {
			selectedMaxPrefix.setText(String.format(DrawableUtils.getString(R.string.selected_max_prefix), 
				(int) ((null == templateConfig ? 15000L : Math.min(templateConfig.getExportBitrate(), mDuration)) / 1000L)));
		} else {
			// This branch dereferences templateConfig, so it needs a non-null config. The shorter
			// of mDuration and the limit is shown in seconds.
			if (mDuration <= templateConfig.getExportBitrate()) {
				selectedMaxPrefix.setText(String.format(DrawableUtils.getString(R.string.selected_max_prefix), (mDuration/1000)));
			} else {
				selectedMaxPrefix.setText(String.format(DrawableUtils.getString(R.string.selected_max_prefix), (templateConfig.getExportBitrate()/1000L)));
			}
		}
		selectedMaxPrefix.setAlpha(0.5f);
		LayoutParams selectedMaxPrefixLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		selectedMaxPrefixLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		selectedMaxPrefixLayoutParams.setMargins(0, 0 , DrawableUtils.dipToPixelsInt(11), 0);
		controlsLayout.addView(selectedMaxPrefix, selectedMaxPrefixLayoutParams);
		selectedCountView = new TextView(getContext());
		selectedCountView.setId(END_TIME_ID);
		if (ScreenUtils.hasNotch(getContext())) {
			selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		selectedCountView.setTextColor(0xffffffff);
		selectedCountView.setPadding(DrawableUtils.dipToPixelsInt(11), 0, 0, 0);
		LayoutParams selectedCountLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The count sits right of the prefix label and the suffix sits right of the count, which
		// gives a row of prefix, number, suffix.
		selectedCountLayoutParams.addRule(RelativeLayout.RIGHT_OF, START_TIME_ID);
		selectedCountLayoutParams.setMargins(DrawableUtils.dipToPixelsInt(11), 0 , 0, 0);
		controlsLayout.addView(selectedCountView, selectedCountLayoutParams);
		selectedSuffixView = new TextView(getContext());
		selectedSuffixView.setText(DrawableUtils.getString(R.string.selected_suffix));
		if (ScreenUtils.hasNotch(getContext())) {
			selectedSuffixView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		} else {
			selectedSuffixView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		selectedSuffixView.setTextColor(0xffffffff);
		selectedSuffixView.setPadding(0, 0, 0, 0);
		LayoutParams selectedSuffixLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectedSuffixLayoutParams.addRule(RelativeLayout.RIGHT_OF, END_TIME_ID);
		selectedSuffixLayoutParams.setMargins(DrawableUtils.dipToPixelsInt(11), 0 , 0, 0);
		controlsLayout.addView(selectedSuffixView, selectedSuffixLayoutParams);
		selectedSuffixView.setVisibility(GONE);
	}

	@Override
	public boolean isEquivalent(int eventId, EventBundle eArgs, EventBundle eRet) {
		boolean ret = false;
		switch (eventId) {
		case 21:
			// Event 21 also sends event 25 with ARG_STATE 0 when an observer is set. The bundle is
			// recycled right after the call, so the observer must not keep it.
			if (uiObserver != null) {
				EventBundle startArgs = EventBundle.obtain();
				startArgs.put(EventKeys.ARG_STATE, 0);
				uiObserver.isEquivalent(25, startArgs, null);
				startArgs.recycle();
			}
			break;
		case 22:
			// A pooled bundle carries the start time, end time and file path, and it is recycled
			// after the synchronous observer call.
			EventBundle b = EventBundle.obtain();
			b.put(EventKeys.ARG_FIRST, startTime);
			b.put(EventKeys.ARG_SECOND, endTime);
			b.put(EventKeys.ARG_THIRD, mFilePath);
			uiObserver.isEquivalent(eventId, b, null);
			b.recycle();
			ret = true;
			break;
		case 23:
			if (null != eArgs) {
				// ARG_FIRST and ARG_SECOND must hold Long values. A null eArgs leaves the times
				// and labels unchanged.
				startTime = (Long) eArgs.get(EventKeys.ARG_FIRST);
				endTime = (Long) eArgs.get(EventKeys.ARG_SECOND);
				// Length in whole seconds, truncated: start 2000 and end 9500 give 7.
				int startTimeInSec = (int) ((endTime - startTime) / 1000F);
				selectedCountView.setText(String.valueOf(startTimeInSec));
				selectedPrefixView.setText(String.format(DrawableUtils.getString(R.string.selected_prefix), startTimeInSec));
				selectedPrefixView.setVisibility(VISIBLE);
				selectedSuffixView.setVisibility(VISIBLE);
			}
			break;
		}
		// Events handled here are consumed; the rest go on to the observer
		return ret || uiObserver.isEquivalent(eventId, eArgs, eRet);
	}
	
	public void setUiObserver(ItemEquivalence uiObserver) {
		this.uiObserver = uiObserver;
	}
}
