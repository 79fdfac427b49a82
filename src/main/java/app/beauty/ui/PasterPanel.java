/*
 * onModeChanged rebuilds the whole panel each time: it removes every child view, then builds the
 * top bar, the menu column, the bottom bar (which also creates the progress controller) and the
 * choice panels in that order, because later steps read views made by earlier ones. Outgoing
 * events all go through sendEvent to mListener, with dispatch first catching the timer value.
 * Fields such as countdown, recording and recordState carry state between events and decide what
 * updateControls and setControlsVisibility show. The public static helpers at the end take the
 * panel as an argument and read or write its fields directly.
 */
package app.beauty.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.aloha.R;

import java.util.ArrayList;
import java.util.List;

import app.event.EventKeys;
import app.floatmenu.BottomPanel;
import app.floatmenu.CircleMenuItem;
import app.floatmenu.MenuAdapter;
import app.image.DisplayOptions;
import app.media3.album.AlbumLoaders;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.pool.task.TaskDispatcher;
import app.ui.selector.SpeedBar;
import app.video.template.TemplateConfig;
import app.video.template.TimeSegment;
import d.x.a.callback.PlaybackListener;

/**
 * Record control panel laid over the camera preview: progress bar and time label on top, the
 * menu column on the right, and the record button with the delete, finish, album and template
 * buttons at the bottom. User actions go to the listener given in init as numbered events; the
 * listener answers through test.
 */
public class PasterPanel extends BaseModeLayout implements ItemEquivalence, ItemPredicate {
    /**
     * initMenuList builds rows for FLIP, SPEED, BEAUTY, COUNTDOWN and FLASH in that order, plus
     * PASTER when mode bit 8 is clear.
     */
    public static final int MENU_FLIP = 1;
    public static final int MENU_SPEED = 2;
    public static final int MENU_COUNTDOWN = 3;
    public static final int MENU_FLASH = 4;
    public static final int MENU_COUNTDOWN_TOGGLE = 7;
    public static final int MENU_BEAUTY = 8;
    public static final int MENU_PASTER = 9;
    public static final int MENU_MIRROR = 13;

    public Activity mActivity;
    public TemplateConfig mConfig;
    /**
     * Receives every event sent through sendEvent; while null, sendEvent does nothing and
     * isEquivalent returns false for all events but 12.
     */
    public ItemEquivalence mListener;

    public ProgressView progressView;
    public BlinkTextView durationLabel;
    public PlaybackController playbackController;
    /**
     * Made once per panel and handed to every controller setupPlayback creates, so a replaced
     * controller keeps the same callback.
     */
    public PlaybackController.StateCallback stateCallback = new ModeStateListener(this);
    public ModeSelectorView modeSelector;
    public MusicPasterView recordButton;
    public TextView countdownView;
    public CircleMenuItem deleteMenuItem;
    public CircleMenuItem finishMenuItem;
    public CircleMenuItem albumMenuItem;
    public CircleMenuItem templateMenuItem;
    public ImageView closeButton;
    public TextView musicButton;
    public ListView menuList;
    public MenuAdapter menuAdapter;
    public SpeedBar speedBar;
    public BottomPanel bottomPanel;
    public CameraSettingsView settingsView;
    public BeautyPanel beautyPanel;
    public app.aloha.paster.view.PasterPanel stickerPanel;
    public LinearLayout bottomBar;

    public PlaybackListener callback = new RecordListener(this);
    public Runnable countdownTask = new CountdownTask(this);
    /**
     * -1 means no countdown is running; startCountdown copies countdownSeconds into it, and
     * test(2) and updateControls read the sign.
     */
    public int countdown = -1;
    /**
     * 0 or 3 from the menu toggle, or any Integer carried by event 31 through dispatch.
     */
    public int countdownSeconds;
    /**
     * 0 for timer off and 1 for 3 s; onCountdownToggleStatic flips it.
     */
    public int countdownIndex;
    /**
     * 0 while delete is not armed, 1 once the first delete click has shown the marks.
     */
    public int recordState;
    /**
     * Set by updateControls: 5 once something is recorded, otherwise 0.
     */
    public int recordStatus;
    /**
     * 1 after a music choice (event 6), 0 after it is cleared (event 36).
     */
    public int musicState;
    public boolean recording;
    public boolean flipped;
    public boolean lightOn;
    /**
     * Item ids accepted by applyStickerIconStatic; any other id is ignored there.
     */
    public static final int ITEM_ALBUM = 10;
    public static final int ITEM_TEMPLATE = 11;
    public int selectedIconId = ITEM_ALBUM;
    /**
     * Kept so showToast can cancel the previous toast before showing a new one.
     */
    public Toast toast;

    public PasterPanel(Context context, Activity activity, TemplateConfig config) {
        super(context);
        mActivity = activity;
        mConfig = config;
    }

    /**
     * Builds the views for the given mode; the listener receives every event the panel sends.
     */
    public void init(int mode, ItemEquivalence listener, TemplateConfig config) {
        setModeAndApply(mode, listener, config);
    }

    @Override
    public void onModeChanged(int newMode, ItemEquivalence resultListener, TemplateConfig templateConfig) {
        // A null config keeps the one already held, and a fresh TemplateConfig stands in when none
        // exists, so the builders below can call mConfig without a null check.
        mListener = resultListener;
        if (templateConfig != null) {
            mConfig = templateConfig;
        }
        if (mConfig == null) {
            mConfig = new TemplateConfig();
        }
        // Clearing first keeps a mode change from stacking a second copy of every view.
        removeAllViews();
        initTopBar();
        initMenuList();
        initBottomBar();
        initPanels();
        updateControls();
        // A sticker the screen was opened with (a material link) is put on at once.
        stickerPanel.handleEvent(mConfig);
        if (mActivity != null && (mMode & 8) == 0) {
            // Album videos are loaded only with an activity and with mode bit 8 clear, filtered by
            // the config's segment duration.
            AlbumLoaders.loadVideoAlbums(getContext(), mActivity.getLoaderManager(), mConfig.getSegmentDuration(), new FilterListListener(this));
        }
    }

    public final void initTopBar() {
        progressView = new ProgressView(getContext());
        progressView.setId(View.generateViewId());
        // The bar is 5 dp high and full width with 6 dp margins; its generated id is what the
        // close, music and duration views use in their BELOW rules.
        RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(5));
        pp.topMargin = DrawableUtils.dipToPixelsInt(6);
        pp.leftMargin = pp.rightMargin = DrawableUtils.dipToPixelsInt(6);
        addView(progressView, pp);

        closeButton = new ImageView(getContext());
        closeButton.setId(View.generateViewId());
        closeButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.close));
        closeButton.setOnClickListener(new ActionClickListener2(this));
        int pad = DrawableUtils.dipToPixelsInt(10);
        closeButton.setPadding(pad, pad, pad, pad);
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cp.addRule(RelativeLayout.BELOW, progressView.getId());
        addView(closeButton, cp);

        musicButton = new TextView(getContext());
        musicButton.setTextColor(Color.WHITE);
        musicButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        musicButton.setGravity(Gravity.CENTER);
        musicButton.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(R.drawable.music), null, null, null);
        musicButton.setCompoundDrawablePadding(DrawableUtils.dipToPixelsInt(4));
        musicButton.setOnClickListener(new ToggleClickListener(this));
        RelativeLayout.LayoutParams mp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mp.addRule(RelativeLayout.BELOW, progressView.getId());
        mp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mp.topMargin = DrawableUtils.dipToPixelsInt(10);
        addView(musicButton, mp);
        hideForMode(musicButton, 8);

        durationLabel = new BlinkTextView(getContext());
        durationLabel.setTextColor(Color.WHITE);
        durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        durationLabel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams dp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dp.addRule(RelativeLayout.BELOW, progressView.getId());
        dp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dp.topMargin = DrawableUtils.dipToPixelsInt(10);
        dp.rightMargin = DrawableUtils.dipToPixelsInt(12);
        addView(durationLabel, dp);
    }

    public final void initMenuList() {
        menuAdapter = new MenuAdapter(getContext());
        List<CircleMenuItem.MenuItemData> items = new ArrayList<>();
        items.add(createMenuItem(MENU_FLIP, R.string.menu_rotate));
        items.add(createMenuItem(MENU_SPEED, R.string.speed_change));
        items.add(createMenuItem(MENU_BEAUTY, R.string.menu_beauty));
        items.add(createMenuItem(MENU_COUNTDOWN, R.string.camera_countdown));
        items.add(createMenuItem(MENU_FLASH, R.string.light_label));
        // The paster row is left out when mode bit 8 is set.
        if ((mMode & 8) == 0) {
            items.add(createMenuItem(MENU_PASTER, R.string.menu_label));
        }
        menuAdapter.dataList = items;
        menuList = new ListView(getContext());
        menuList.setDivider(null);
        menuList.setSelector(android.R.color.transparent);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new ItemClickListener(this));
        // The menu column is 64 dp wide and starts 48 dp from the top on the right edge.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(64), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.topMargin = DrawableUtils.dipToPixelsInt(48);
        addView(menuList, lp);
    }

    public final CircleMenuItem.MenuItemData createMenuItem(int id, int nameRes) {
        CircleMenuItem.MenuItemData data = new CircleMenuItem.MenuItemData();
        data.id = id;
        data.name = DrawableUtils.getString(nameRes);
        return data;
    }

    public final void initBottomBar() {
        countdownView = new TextView(getContext());
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 72);
        countdownView.setGravity(Gravity.CENTER);
        // Hidden until a countdown is shown; test(2) hides it again when a countdown is cancelled.
        countdownView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(countdownView, cp);

        bottomBar = new LinearLayout(getContext());
        // The generated id lets the speed bar sit ABOVE the bottom bar.
        bottomBar.setId(View.generateViewId());
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams bp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(96));
        bp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bp.bottomMargin = DrawableUtils.dipToPixelsInt(36);
        addView(bottomBar, bp);

        albumMenuItem = createButton(R.drawable.filterbg, new SendEventClickListener(this));
        deleteMenuItem = createButton(R.drawable.un_delete, new DeleteClickListener(this));
        recordButton = new MusicPasterView(getContext(), this);
        recordButton.setOnPressListener(new ModeChangeListener(this));
        recordButton.setOnClickListener(new RecordClickListener(this));
        finishMenuItem = createButton(R.drawable.download_finish_small_icon, new ConfirmClickListener(this));
        templateMenuItem = createButton(R.drawable.sticker, new ActionClickListener(this));
        // The four side buttons share the leftover width equally by weight 1, while the record
        // button stays a fixed 80 dp; left to right: album, delete, record, finish, template.
        bottomBar.addView(albumMenuItem, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(deleteMenuItem, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(recordButton, new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(80), DrawableUtils.dipToPixelsInt(80)));
        bottomBar.addView(finishMenuItem, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bottomBar.addView(templateMenuItem, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        hideForMode(albumMenuItem, 8);
        hideForMode(templateMenuItem, 10);

        modeSelector = new ModeSelectorView(getContext());
        modeSelector.setModeSelectListener(new PlaybackSetupListener(this));
        RelativeLayout.LayoutParams ms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(32));
        ms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(modeSelector, ms);

        speedBar = new SpeedBar(getContext());
        speedBar.setOnSpeedCallback(new PlayerEventListener(this));
        speedBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(40));
        sp.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        sp.leftMargin = sp.rightMargin = DrawableUtils.dipToPixelsInt(30);
        addView(speedBar, sp);

        List<TimeSegment> segments = mConfig.getSegments();
        // With segments the selector starts at index 0; without them it is hidden, and
        // setControlsVisibility and updateControls only show it again when its list is non-empty.
        if (segments != null && !segments.isEmpty()) {
            modeSelector.init(0);
            modeSelector.setModeList(segments);
        } else {
            modeSelector.setVisibility(View.GONE);
        }
        // Runs last because the controller needs progressView and durationLabel from initTopBar.
        setupPlayback();
    }

    public final CircleMenuItem createButton(int iconRes, View.OnClickListener listener) {
        CircleMenuItem item = new CircleMenuItem(getContext());
        item.setIcon(DrawableUtils.getDrawable(iconRes));
        item.showIconOnly();
        item.setOnClickListener(listener);
        return item;
    }

    /**
     * The progress controller follows the config's min and max durations; a mode change
     * replaces it through PlaybackSetupListener.
     */
    public final void setupPlayback() {
        playbackController = new PlaybackController(progressView, durationLabel, mConfig.getMaxDuration(), mConfig.getMinDuration());
        playbackController.setCallback(stateCallback);
        playbackController.setUiObserver(this);
        // The minimum is marked as a fraction of the maximum: min 3000 and max 15000 give 0.2; a
        // max of 0 gives 0 instead of dividing by zero.
        progressView.setMinPrecent(mConfig.getMaxDuration() > 0 ? mConfig.getMinDuration() * 1f / mConfig.getMaxDuration() : 0f);
    }

    public final void initPanels() {
        settingsView = new CameraSettingsView(getContext());
        settingsView.setIParamsSetCallback(new ToolbarListener(this));
        beautyPanel = new BeautyPanel(getContext(), this);
        stickerPanel = new app.aloha.paster.view.PasterPanel(getContext(), this);
        bottomPanel = new BottomPanel(getContext());
        bottomPanel.setCallback(new PanelCallback(this));
        // Added after the other views so it is drawn over them, covering the whole panel when
        // shown.
        bottomPanel.setVisibility(View.GONE);
        addView(bottomPanel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void sendEvent(int event, EventBundle input, EventBundle output) {
        if (mListener != null) {
            mListener.isEquivalent(event, input, output);
        }
    }

    /**
     * A timer choice (31) from the settings view becomes the record button's countdown before it
     * goes on to the listener.
     */
    public void dispatch(int event, EventBundle input, EventBundle output) {
        // The instanceof check skips a missing or non-Integer value; the seconds are stored before
        // the event goes on, so countdownSeconds and the listener agree.
        if (event == 31 && input != null && input.get(EventKeys.KEY_VALUE) instanceof Integer) {
            countdownSeconds = (Integer) input.get(EventKeys.KEY_VALUE);
        }
        sendEvent(event, input, output);
    }

    /**
     * The record button's touch query (12) is answered here; events from the progress controller
     * and the close button go on to the listener.
     */
    @Override
    public boolean isEquivalent(int event, EventBundle input, EventBundle output) {
        if (event == 12) {
            // The record button asks whether a tap may toggle it: not once the total is reached.
            output.put(EventKeys.KEY_TOUCH_ALLOWED, playbackController.getStateValue() != 2);
            // For event 12 the caller has to pass a non-null output bundle; the query is always
            // reported as handled.
            return true;
        }
        return mListener != null && mListener.isEquivalent(event, input, output);
    }

    /**
     * 1 resume, 2 pause (stops a running countdown and resets the record button), 6 music chosen,
     * 36 music cleared, 7 back key (closes an open panel first), 22 undo one segment, 23 permissions
     * checked; others go to the sticker panel.
     */
    @Override
    public boolean test(int event, EventBundle input, EventBundle output) {
        switch (event) {
            case 2:
                // Only a running countdown is undone; the event returns false either way.
                if (countdown >= 0) {
                    TaskDispatcher.removeTask(countdownTask);
                    countdown = -1;
                    recordButton.resetState();
                    countdownView.setVisibility(View.GONE);
                    recordButton.setVisibility(View.VISIBLE);
                    setControlsVisibility(View.VISIBLE);
                }
                return false;
            case 6:
                if (input != null && input.get(EventKeys.KEY_TEXT) instanceof String) {
                    musicButton.setText((String) input.get(EventKeys.KEY_TEXT));
                }
                musicState = 1;
                // The headset tip is posted on the UI thread 500 ms after the music is set.
                TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new HeadsetTipTask(this), 500);
                return true;
            case 36:
                musicButton.setText("");
                musicState = 0;
                return true;
            case 7:
                // Back closes an open bottom panel first and is consumed; while recording it is
                // also consumed, otherwise false leaves it to the caller.
                if (bottomPanel != null && bottomPanel.isShowing()) {
                    bottomPanel.hide();
                    return true;
                }
                if (recording) {
                    return true;
                }
                return false;
            case 22:
                // One segment undone (the quit dialog's re-shoot sends one per segment).
                playbackController.goBack();
                updateControls();
                return true;
            case 23:
                // Controls are refreshed, but false is returned so the event is not marked as
                // handled.
                updateControls();
                return false;
            default:
                // Sticker list and download results (8, 9) go on to the sticker panel.
                return stickerPanel != null && stickerPanel.test(event, input, output);
        }
    }

    /**
     * Controls other than the record button hide while recording or counting down.
     */
    public void setControlsVisibility(int visibility) {
        closeButton.setVisibility(visibility);
        menuList.setVisibility(visibility);
        musicButton.setVisibility(visibility);
        albumMenuItem.setVisibility(visibility);
        templateMenuItem.setVisibility(visibility);
        // The mode selector follows the other controls only when it has modes.
        if (modeSelector.getModeList(modeSelector).size() > 0) {
            modeSelector.setVisibility(visibility);
        }
        // Hiding the controls also hides the speed bar, but showing them does not bring it back.
        if (visibility != View.VISIBLE) {
            speedBar.setVisibility(View.GONE);
        }
        hideForMode(musicButton, 8);
        hideForMode(albumMenuItem, 8);
        hideForMode(templateMenuItem, 10);
    }

    /**
     * Delete and finish show once something is recorded; the mode selector and album only before,
     * and only while the other controls show (not while recording starts or a panel is open).
     */
    public void updateControls() {
        // Something is recorded when the controller's position is above 0; idle needs both no
        // recording and no countdown.
        boolean hasRecord = playbackController != null && playbackController.getPositionValue() > 0;
        boolean idle = !recording && countdown < 0;
        deleteMenuItem.setVisibility(hasRecord && idle ? View.VISIBLE : View.INVISIBLE);
        finishMenuItem.setVisibility(hasRecord && idle ? View.VISIBLE : View.INVISIBLE);
        // Finish is dimmed to 0.3 until the minimum length is reached; it still takes clicks, and
        // confirm then shows the too-short toast.
        finishMenuItem.setAlpha(playbackController != null && playbackController.isReachedMin() ? 1f : 0.3f);
        if (hasRecord) {
            modeSelector.setVisibility(View.GONE);
            albumMenuItem.setVisibility(View.INVISIBLE);
        } else if (idle && closeButton.getVisibility() == View.VISIBLE) {
            if (modeSelector.getModeList(modeSelector).size() > 0) {
                modeSelector.setVisibility(View.VISIBLE);
            }
            albumMenuItem.setVisibility(View.VISIBLE);
            hideForMode(albumMenuItem, 8);
        }
        // Read back through getRecordStatus.
        recordStatus = hasRecord ? 5 : 0;
    }

    public void startCountdown() {
        countdown = countdownSeconds;
        // Removing first keeps a second start from running two copies of the task.
        TaskDispatcher.removeTask(countdownTask);
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, countdownTask);
    }

    public void onRecordIdle() {
        recording = false;
        updateControls();
    }

    public void onRecordStarted() {
        recordState = 0;
        // The icon goes back to the unarmed look, matching recordState 0.
        deleteMenuItem.setIcon(DrawableUtils.getDrawable(R.drawable.un_delete));
        playbackController.setMarksVisible(false);
    }

    /**
     * The progress reached the total: the running segment is stopped and the merge requested.
     */
    public void handleStateFinished() {
        recordButton.resetState();
        // State 2 asks the record controller to stop, then event 10 asks for the merge, the same
        // event confirm sends.
        notifyCallback(this, callback, 2);
        sendEvent(10, null, null);
    }

    /**
     * Shows a choice panel (timer, beauty and filter, stickers) in the bottom panel over the
     * hidden controls.
     */
    public void showInBottomPanel(View content) {
        bottomPanel.setContentView(content);
        setControlsVisibility(View.GONE);
        bottomPanel.show();
    }

    public void onPanelHidden() {
        setControlsVisibility(View.VISIBLE);
        // The panel is set GONE after the controls come back, so it no longer covers them.
        bottomPanel.setVisibility(View.GONE);
    }

    public void showToast(String text, boolean longDuration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * First click arms the delete (marks shown), the second asks for confirmation.
     */
    public void onDeleteClick() {
        // Only the second click, with recordState 1, reaches the confirmation dialog; the first
        // just arms it.
        if (recordState == 0) {
            recordState = 1;
            playbackController.setMarksVisible(true);
            deleteMenuItem.setIcon(DrawableUtils.getDrawable(R.drawable.label_delete_open));
            return;
        }
        // The dialog's answer goes to DialogActionListener with this panel.
        new dialog.builder.TextDialogBuilder(mActivity, DrawableUtils.getString(R.string.record_cancel_all_comfirm_dialog))
                .compact().showButtons()
                .setOkText(DrawableUtils.getString(R.string.dialog_ok))
                .setSecondaryText(DrawableUtils.getString(R.string.dialog_cancel))
                .setListener(new DialogActionListener(this)).create().show();
    }

    public static class DeleteClickListener implements View.OnClickListener {
        public final PasterPanel panel;

        public DeleteClickListener(PasterPanel panel) {
            this.panel = panel;
        }

        @Override
        public void onClick(View v) {
            panel.onDeleteClick();
        }
    }

    /**
     * Sends event 7 to the record controller: states 0 and 1 start a segment (1 from a tap, 0
     * from the countdown), state 2 stops it.
     */
    public static void notifyCallback(PasterPanel panel, PlaybackListener listener, int state) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.PLAYBACK_LISTENER, listener);
        // State 1 gives START true with TRIGGER_TYPE 1, state 0 START true with type 2, and state
        // 2 START false with type 2; the bundle is recycled right after sendEvent, so the listener
        // must not keep it.
        bundle.put(EventKeys.START, state != 2);
        bundle.put(EventKeys.FORCE, false);
        bundle.put(EventKeys.TRIGGER_TYPE, state == 1 ? 1 : 2);
        panel.sendEvent(7, bundle, null);
        bundle.recycle();
    }

    public static void onFlipMenuClickStatic(PasterPanel panel, CircleMenuItem.MenuItemData item) {
        EventBundle input = EventBundle.obtain();
        EventBundle output = EventBundle.obtain();
        input.put(EventKeys.FROM_USER, true);
        panel.sendEvent(2, input, output);
        // The listener reports through TEMPLATE_KEY in output and flipped becomes its negation;
        // without a Boolean there, flipped stays as it was.
        if (output.get(EventKeys.TEMPLATE_KEY) instanceof Boolean) {
            panel.flipped = !((Boolean) output.get(EventKeys.TEMPLATE_KEY));
        }
        input.recycle();
        output.recycle();
        // When flipped, the light is turned off and its row is hidden in the settings view;
        // otherwise the row shows again.
        if (panel.flipped) {
            panel.lightOn = false;
            panel.settingsView.setLightSwitch(false);
        }
        panel.settingsView.setLightRowVisible(!panel.flipped);
    }

    public static void onCountdownMenuClickStatic(PasterPanel panel, CircleMenuItem.MenuItemData item) {
        // The settings view first shows the timer already chosen.
        panel.settingsView.setCountDownMode(panel.countdownSeconds);
        // The settings view is set as content only while it has no parent, so reopening reuses it.
        if (panel.settingsView.getParent() == null) {
            panel.bottomPanel.setContentView(panel.settingsView);
        }
        panel.bottomPanel.setVisibility(View.VISIBLE);
        panel.setControlsVisibility(View.GONE);
        panel.bottomPanel.show();
    }

    public static void onFlashMenuClickStatic(PasterPanel panel, CircleMenuItem.MenuItemData item) {
        // Event 9 goes through dispatch, which only intercepts 31, so it reaches the listener
        // unchanged.
        panel.lightOn = !panel.lightOn;
        item.isChecked = panel.lightOn;
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, panel.lightOn);
        panel.dispatch(9, bundle, null);
        bundle.recycle();
        panel.menuAdapter.notifyDataSetChanged();
    }

    public static void onSpeedToggleStatic(PasterPanel panel, View view, CircleMenuItem.MenuItemData item) {
        // Toggles the speed bar and sends its new visibility as event 20 under EXTRA.
        boolean show = panel.speedBar.getVisibility() != View.VISIBLE;
        panel.speedBar.setVisibility(show ? View.VISIBLE : View.GONE);
        item.isChecked = show;
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.EXTRA, show);
        panel.sendEvent(20, bundle, null);
        bundle.recycle();
    }

    public static void onCameraMenuClickStatic(PasterPanel panel, CircleMenuItem.MenuItemData item) {
        EventBundle input = EventBundle.obtain();
        input.put(EventKeys.FROM_USER, true);
        // Event 5 marked as from the user, then the beauty panel opens in the bottom panel.
        panel.sendEvent(5, input, null);
        input.recycle();
        item.isChecked = true;
        panel.menuAdapter.notifyDataSetChanged();
        panel.showInBottomPanel(panel.beautyPanel);
    }

    /**
     * Cycles the timer between off and 3 s; the listener gets event 31 with the mode.
     */
    public static void onCountdownToggleStatic(PasterPanel panel, View view, CircleMenuItem.MenuItemData item) {
        // Alternates: index 0 becomes 1 and 3 s, index 1 becomes 0 and 0 s.
        panel.countdownIndex = panel.countdownIndex == 0 ? 1 : 0;
        panel.countdownSeconds = panel.countdownIndex == 0 ? 0 : 3;
        item.isChecked = panel.countdownSeconds > 0;
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_VALUE, panel.countdownSeconds);
        panel.dispatch(31, bundle, null);
        bundle.recycle();
        panel.menuAdapter.notifyDataSetChanged();
    }

    /**
     * A checked paster item clears the paster (event 49 without item); otherwise the current
     * paster is applied again (event 50) and the sticker panel opens for another choice, asking for
     * its categories and stickers (event 47).
     */
    public static void onPasterMenuClickStatic(PasterPanel panel, CircleMenuItem.MenuItemData item) {
        if (item.isChecked) {
            panel.sendEvent(49, null, null);
        } else {
            panel.sendEvent(50, null, null);
            panel.showInBottomPanel(panel.stickerPanel);
            panel.stickerPanel.reportSelection();
        }
        // The checked mark flips after either branch, so the next click takes the other one.
        item.isChecked = !item.isChecked;
        panel.menuAdapter.notifyDataSetChanged();
    }

    public static void forwardCameraClick(PasterPanel panel, CircleMenuItem.MenuItemData item) {
        // Only event 160 is sent; the item's checked state is left as it is.
        panel.sendEvent(160, null, null);
    }

    /**
     * Loads the image at uri into the menu item with the given id; the drawable res stands in
     * when loading fails.
     */
    public static void applyStickerIconStatic(PasterPanel panel, int itemId, int iconRes, String uri, DisplayOptions options) {
        // Only ITEM_ALBUM (10) and ITEM_TEMPLATE (11) map to a button.
        CircleMenuItem holder = itemId == ITEM_ALBUM ? panel.albumMenuItem : itemId == ITEM_TEMPLATE ? panel.templateMenuItem : null;
        if (holder == null) {
            return;
        }
        ImageLoader.getInstance().loadImage(uri, options, new IconLoadListener(panel, iconRes, holder));
    }

    /**
     * Drops every recorded segment without asking.
     */
    public static void cancelAllRecording(PasterPanel panel) {
        // Event 108 goes out first, then the segments are rewound here.
        panel.sendEvent(108, null, null);
        // Rewinds one segment at a time while any position is left, stopping early when rewind
        // returns false so the loop cannot spin.
        while (panel.playbackController.getPositionValue() > 0 && panel.playbackController.rewind(false)) {
        }
        panel.updateControls();
    }

    public static void confirm(PasterPanel panel) {
        // Finishing needs the minimum length; below it only a short toast is shown.
        if (panel.playbackController.isReachedMin()) {
            panel.sendEvent(10, null, null);
        } else {
            panel.showToast(DrawableUtils.getString(R.string.camera_record_time_too_short), false);
        }
    }

    public static void resetPanel(PasterPanel panel) {
        panel.recordState = 0;
        panel.playbackController.setMarksVisible(false);
    }

    public static void updatePanel(PasterPanel panel) {
        panel.updateControls();
    }

    public static void resetState(PasterPanel panel) {
        panel.recordState = 0;
        panel.playbackController.setMarksVisible(false);
    }

    public static void refreshMenuItems(PasterPanel panel) {
        panel.menuAdapter.notifyDataSetChanged();
        panel.updateControls();
    }

    public static void setMusicStateStatic(PasterPanel panel, int state) {
        panel.musicState = state;
    }

    public static void showToastStatic(PasterPanel panel, String text, boolean longDuration) {
        panel.showToast(text, longDuration);
    }

    public static void setControlsVisibility(PasterPanel panel, int visibility) { panel.setControlsVisibility(visibility); }
    public static void updateControls(PasterPanel panel) { panel.updateControls(); }
    public static void startCountdown(PasterPanel panel) { panel.startCountdown(); }
    public static void onRecordIdle(PasterPanel panel) { panel.onRecordIdle(); }
    public static void onRecordStarted(PasterPanel panel) { panel.onRecordStarted(); }
    public static void decrementCountdown(PasterPanel panel) { panel.countdown--; }
    /**
     * Only the pending task is removed; the countdown value itself is left unchanged.
     */
    public static void finishCountdown(PasterPanel panel) { TaskDispatcher.removeTask(panel.countdownTask); }
    public static void setRecording(PasterPanel panel, boolean recording) { panel.recording = recording; }
    public static void setCountdownSeconds(PasterPanel panel, int seconds) { panel.countdownSeconds = seconds; }
    public static void setCountdownIndex(PasterPanel panel, int index) { panel.countdownIndex = index; }
    public static void setRecordController(PasterPanel panel, PlaybackController controller) { panel.playbackController = controller; }
    public static int getCountdown(PasterPanel panel) { return panel.countdown; }
    public static int getCountdownSeconds(PasterPanel panel) { return panel.countdownSeconds; }
    /**
     * Returns the same field as getCountdownSeconds.
     */
    public static int getTimerSetting(PasterPanel panel) { return panel.countdownSeconds; }
    public static TextView getCountdownView(PasterPanel panel) { return panel.countdownView; }
    public static View getRecordView(PasterPanel panel) { return panel.recordButton; }
    public static PlaybackController getRecordController(PasterPanel panel) { return panel.playbackController; }
    public static PlaybackController.StateCallback getStateCallback(PasterPanel panel) { return panel.stateCallback; }
    public static ProgressView getProgressView(PasterPanel panel) { return panel.progressView; }
    public static BlinkTextView getDurationLabel(PasterPanel panel) { return panel.durationLabel; }
    public static CircleMenuItem getDeleteMenuItem(PasterPanel panel) { return panel.deleteMenuItem; }
    public static CircleMenuItem getFinishMenuItem(PasterPanel panel) { return panel.finishMenuItem; }
    public static ModeSelectorView getModeSelector(PasterPanel panel) { return panel.modeSelector; }
    public static TemplateConfig getInitialConfig(PasterPanel panel) { return panel.mConfig; }
    public static ItemEquivalence getPasterListener(PasterPanel panel) { return panel.mListener; }
    public static BottomPanel getBottomPanel(PasterPanel panel) { return panel.bottomPanel; }
    public static Activity getPanelContext(PasterPanel panel) { return panel.mActivity; }
    public static int getRecordState(PasterPanel panel) { return panel.recordState; }
    public static int getRecordStatus(PasterPanel panel) { return panel.recordStatus; }
    public static int getSelectedIconId(PasterPanel panel) { return panel.selectedIconId; }
    public static boolean isFlipped(PasterPanel panel) { return panel.flipped; }
}
