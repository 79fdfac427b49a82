/*
 * Stacks a player area over a set of ZoomLayout modules, one per StickerIds index, and switches
 * between the modules with collapse and expand animations. The player area holds the supplied
 * content view and a TextStickerLayout timeline. Events reach isEquivalent: the codes handled here
 * act on the timeline or the current module, and every other code goes to the delegate. test()
 * broadcasts to every module and to the timeline. initLayout must run before anything else,
 * because it sets the delegate, the player area and the timeline; switchMode is ignored until the
 * first draw.
 */
package app.ui.animation;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.uc.aloha.R;

import app.video.template.TemplateConfig;
import app.media2.MediaClip;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.util5.ScreenUtils;
import app.event.EventKeys;
import app.beauty.ui.RoundCornerLayout;
import app.editor.widget.EditMode;

/**
 * 剪裁页面 = 文字编辑页面 + 字幕编辑页面 ( the class is a container for all above pages and
 * take charge for the transition animation with the pages )
 */
public class TrimEditorView extends FrameLayout implements ItemEquivalence, ItemPredicate {

    /**
     * Receives every event code that isEquivalent does not handle itself.
     */
    public ItemEquivalence delegate;
    public Activity mActivity;
    public TemplateConfig mConfig;
    public MediaClip source;
    public View contentView;
    public TextStickerLayout timeline; // 框选时间轴区域

    /**
     * Modules indexed by mode id. getModule fills this array on demand.
     */
    public ZoomLayout[] modules;
    public RelativeLayout playerContainer;

    /**
     * Stays invalid until initLayout sets it to StickerIds.minId.
     */
    public int currentMode = StickerIds.invalidId;
    /**
     * Time of the last accepted switch, used for the 500 ms debounce. A value of 0 means no switch
     * has happened yet.
     */
    public long lastSwitchTime;

    /**
     * Set by dispatchDraw, so module animations start only once the view has been drawn.
     */
    public boolean hasDrawn = false;

    public TrimEditorView(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    /**
     * Asks for event 161 through this view's own isEquivalent, which has no case for it and so
     * passes it to the delegate. The int[] is read from the feedback bundle before the bundle is
     * recycled.
     */
    private int[] getVideoSize() {
        int[] ret = null;
        EventBundle bundle = EventBundle.obtain();
        isEquivalent(161, null, bundle);
        ret = (int[]) bundle.get(EventKeys.KEY_RESULT);
        bundle.recycle();
        return ret;
    }

    /**
     * Same pattern for event 142, which yields the display size.
     */
    private int[] getDisplaySize() {
        int[] ret = null;
        EventBundle bundle = EventBundle.obtain();
        isEquivalent(142, null, bundle);
        ret = (int[]) bundle.get(EventKeys.KEY_RESULT);
        bundle.recycle();
        return ret;
    }

    /**
     * Same pattern for event 154, which yields the clip duration; the Long result is unboxed.
     */
    private long getDuration() {
        long ret = 0;
        EventBundle bundle = EventBundle.obtain();
        isEquivalent(154, null, bundle);
        ret = (Long) bundle.get(EventKeys.KEY_RESULT);
        bundle.recycle();
        return ret;
    }

    /**
     * The guards run in order: drawn yet, valid mode, different mode, debounce. For example, a
     * call made 300 ms after an accepted switch is dropped. Event 136 goes to the delegate before
     * the old module collapses and the new one expands into playerContainer.
     */
    public void switchMode(int mode) {
        if (!hasDrawn) {
            return;
        }

        if (!StickerIds.isValidId(mode)) {
            return;
        }
        if (mode == currentMode) {
            return;
        }

        if (lastSwitchTime != 0 && System.currentTimeMillis() - lastSwitchTime <= 500) {
            return;
        }
        lastSwitchTime = System.currentTimeMillis();

        isEquivalent(136, null, null);
        int lastMode = currentMode;
        playerContainer.setVisibility(VISIBLE);

        if (StickerIds.isValidId(lastMode)) {
            modules[lastMode].startCollapse(true);
        }
        modules[mode].startExpand(playerContainer, true);

        currentMode = mode;
    }

    /**
     * Creates modules lazily and caches them. minId gets an EditorContainerView and firstId a
     * SubtitleEditorView, while any other valid id yields null. Invalid ids return null without
     * touching the array.
     */
    public final ZoomLayout getModule(int mode) {
    	if (!StickerIds.isValidId(mode)) {
            return null;
        }

        if (modules == null) {
            modules = new ZoomLayout[StickerIds.count()];
        }
        if (modules[mode] != null) {
            return modules[mode];
        }

        ZoomLayout ret = null;
        if (mode == StickerIds.minId) {
            ret = new EditorContainerView(mActivity, mConfig, source, TrimEditorView.this);
        } else if (mode == StickerIds.firstId) {
            ret = new SubtitleEditorView(mActivity, mConfig, source, TrimEditorView.this);
        }
        modules[mode] = ret;
        return ret;
    }

    /**
     * The order sets the stacking: the player area is added first, the modules are added over it
     * as full-size FrameLayout children, and the timeline goes inside the player area. The player
     * area is sized to the 16:9 content width and the navigable height, and it is centred at the
     * top.
     */
    public void initLayout(View contentView, TemplateConfig config, MediaClip item, ItemEquivalence delegate) {
    	this.setBackgroundColor(getResources().getColor(R.color.default_black));
        this.delegate = delegate;
        this.source = item;
        this.mConfig = config;
        this.contentView = contentView;

        //首先放置播放器相关的样式等
        LayoutParams lytp = new LayoutParams(
        		ScreenUtils.getContentWidthFor16x9(getContext()),
        		ScreenUtils.getNavigableHeight(getContext()));
        lytp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        playerContainer = new RelativeLayout(getContext());
        this.addView(playerContainer, lytp);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.MATCH_PARENT);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playerContainer.addView(contentView, rllp);
        playerContainer.setVisibility(View.INVISIBLE);
        RoundCornerLayout.addRoundedCorners(getContext(), playerContainer);

        //然后再创建文字模板等
        for (int i = 0; i < StickerIds.count(); i++) {
            LayoutParams llp = new LayoutParams(
		        	LayoutParams.MATCH_PARENT, 
		        	LayoutParams.MATCH_PARENT);
            View module = getModule(i);
            // Every module starts hidden, and only the minId module is shown below.
            module.setVisibility(View.INVISIBLE);
            this.addView(module, llp);
        }
        
        playerContainer.setVisibility(View.VISIBLE);
        
        currentMode = StickerIds.minId;
        getModule(currentMode).setVisibility(View.VISIBLE);

        //最后创建时间线操作控件
        timeline = new TextStickerLayout(mActivity, this);
        // The transparent background lets the video show through the timeline.
        timeline.setBackgroundColor(0x00000000);
        playerContainer.addView(timeline, new LayoutParams(
        		LayoutParams.MATCH_PARENT, 
        		LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public boolean isEquivalent(int type, EventBundle bundle, EventBundle feedback) {
    	boolean dispatch = false;
        switch (type) {
            // Scale maps display pixels to a 720x1280 output. For example, a 1280x720 video shown
            // 640px wide gives 2, and min(720/1280, 1280/720) = 0.5625 makes it 1.125. If either
            // width is not positive, the scale stays 1.
            case 153: {
                if (bundle != null) {
                    MediaClip clip = (MediaClip) bundle.get(EventKeys.KEY_FIRST);

                    int[] videoSize = getVideoSize();
                    int width = videoSize[0];
                    int height = videoSize[1];
                    int dwidth = getDisplaySize()[0];
                    float scale = 1.0f;
                    if (width > 0 && dwidth > 0) {
                        scale = width * 1.0f / dwidth;
                        float widthRate = 720f / width;
                        float heightRate = 1280f / height;
                        if (widthRate < heightRate) {
                            scale *= widthRate;
                        } else {
                            scale *= heightRate;
                        }
                    }

                    timeline.exportTextData(clip, width, height, 720, 1280, scale);
                }
                // Reports the current mode to the sender.
                if (feedback != null) {
                    feedback.put(EventKeys.KEY_FIRST, currentMode);
                }
                dispatch = true;
                break;
            }
            case 145: {
            	setNavButtonsHidden(false);
            	dispatch = true;
                break;
            }
            case 147: {
                if (bundle != null) {
                    // Only the CREATE mode forwards the bundle to the timeline as event 60. The
                    // nav buttons are hidden in every case.
                    EditMode mode = (EditMode) bundle.get(EventKeys.KEY_SECOND);
                    if (mode == EditMode.CREATE) {
                        timeline.test(60, bundle, null);
                    }
                }
                setNavButtonsHidden(true);
                dispatch = true;
                break;
            }
            case 150: {
            	applyTrimRange();
            	dispatch = true;
            	break;
            }
            // With a bundle, the given range is set; without one, the range stored by
            // applyTrimRange's saveRange is restored. Either way the view returns to the minId
            // module and shows the nav buttons.
            case 151: {
                if (bundle != null){
                    long start = (long) bundle.get(EventKeys.KEY_FIRST);
                    long end = (long) bundle.get(EventKeys.KEY_SECOND);
                    timeline.setRangeMs(start, end);
                }else{
                    timeline.restoreRange();
                }
                timeline.setVideoEditMode(StickerIds.minId);
                switchMode(StickerIds.minId);
            	setNavButtonsHidden(false);
                dispatch = true;
                break;
            }
            // Needs a non-null bundle. dispatch stays false, so this event is also passed to the
            // delegate.
            case 23:{
                long start = (long) bundle.get(EventKeys.KEY_FIRST);
                long end = (long) bundle.get(EventKeys.KEY_SECOND);
                timeline.setRangeMs(start, end);
                break;
            }
            case 156:
            	setNavButtonsHidden(false);
            	dispatch = true;
            	break;
            case 155: 
                if (feedback != null) {
                    feedback.put(EventKeys.KEY_FIRST, currentMode);
                }
            	dispatch = true;
            	break;
            case 157: {
                // A Boolean under KEY_FIRST sets both the nav-button hiding and the search
                // visibility to the same value; any other value is ignored.
                if ((bundle.get(EventKeys.KEY_FIRST) instanceof Boolean)) {
                    boolean result = (Boolean) bundle.get(EventKeys.KEY_FIRST);
                    setNavButtonsHidden(result);
                    setSearchVisible(result);
                }
                dispatch = true;
                break;
            }
            default: {
                break;
            }
        }
        // Short-circuit: the delegate sees only the codes not marked as handled here, including
        // 23.
        return dispatch || delegate.isEquivalent(type, bundle, feedback);
    }
    
    /**
     * Sends the range to whichever module is current.
     */
    public final void updateRange(long startMs, long endMs) {
        ZoomLayout module = getModule(currentMode);

        module.setRange(startMs, endMs);
    }
    
    /**
     * Switches to the firstId module. A negative range end is replaced by the full duration, and
     * the range is then saved and pushed to the module. If switchMode was ignored (not yet drawn,
     * or within 500 ms of the last switch), currentMode is unchanged, so the range goes to the
     * module that was current.
     */
    public final void applyTrimRange() {
        timeline.setVideoEditMode(StickerIds.firstId);
        switchMode(StickerIds.firstId);

        long end = timeline.getRangeEndMs();
        if (end < 0) {
            end = getDuration();
            timeline.setRangeMs(timeline.getRangeStartMs(), end);
        }
        timeline.saveRange();
        updateRange(timeline.getRangeStartMs(), end);
    }

    /**
     * Has an effect only when the current module is an EditorContainerView, which receives event
     * 59 with the flag. The bundle is recycled right after that call returns.
     */
    public final void setNavButtonsHidden(boolean hidden) {
        EventBundle bundle = null;
        ZoomLayout module = getModule(currentMode);
        if (module instanceof EditorContainerView) {
            EditorContainerView editor = (EditorContainerView) module;
            bundle = EventBundle.obtain();
            bundle.put(EventKeys.KEY_FIRST, hidden);
            editor.test(59, bundle, null);
            bundle.recycle();
        }
    }
    
    /**
     * Same pattern, using event 62 for the search visibility.
     */
    public final void setSearchVisible(boolean visible) {
        EventBundle bundle = null;
        ZoomLayout module = getModule(currentMode);
        if (module instanceof EditorContainerView) {
            EditorContainerView editor = (EditorContainerView) module;
            bundle = EventBundle.obtain();
            bundle.put(EventKeys.KEY_FIRST, visible);
            editor.test(62, bundle, null);
            bundle.recycle();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Set after the first draw pass, which is what enables switchMode.
        hasDrawn = true;
    }

    /**
     * Goes through getModule, so any module not yet created is built before it is paused; resume
     * works the same way.
     */
    public void pause() {
        for(int i = 0; i < StickerIds.count(); i++) {
        	getModule(i).pause();
        }
    }

    public void resume() {
        for(int i = 0; i < StickerIds.count(); i++) {
        	getModule(i).resume();
        }
    }

    @Override
    public boolean test(int type, EventBundle bundle, EventBundle feedback) {
		for (int i = 0; i < StickerIds.count(); i++) {
			getModule(i).test(type, bundle, feedback);
		}
        timeline.test(type, bundle, feedback);
        return true;
    }
}
