/*
 * Builds the publish screen on a zoomable layout: a full-size container holds the edit view, a
 * menu presenter is wired to it and to a video publish view, and a placeholder goes on top. The
 * draft, the entry source and the player view are fetched by sending query events through
 * isEquivalent. That method handles only keyboard hiding itself and forwards every other event to
 * the UI observer. Incoming events in test are applied to the edit view where they match and
 * otherwise passed to the presenter. updateContentOffset, also reachable through the static
 * offsetContent, either lifts and dims the edit view or restores it.
 */
package app.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.media.reverse.MagicPlayerView;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.task.TaskDispatcher;
import app.publish.effectmenu.EditPresenter;
import app.publish.effectmenu.MenuPresenter;
import app.publish.effectmenu.PublishView;
import app.publish.effectmenu.PublishView2;
import app.publish.effectmenu.VideoPublishView;
import app.analytics2.EventLogger;
import app.cache.CachePathUtil;
import app.core.ServiceFacade;
import app.event.EventKeys;
import app.util5.StringUtils2;
import app.video.template.EditorHost;
import app.video.template.Marker;
import app.video.template.TemplateConfig;

public class EditorContainerView extends ZoomLayout implements ItemEquivalence {
    public Marker actionHandler;
    public FrameLayout mContainer;
    public int offsetY;
    public PublishView2 mPresenter;
    public EditPresenter mView;

    public EditorContainerView(@NonNull Context context, TemplateConfig config, MediaClip clip, ItemEquivalence uiObserver) {
        super(context, config, clip, uiObserver);
        // The callback holder is created before init, so it already exists while init builds and
        // wires the child views.
        this.actionHandler = new RootCallbackHolder(this);
        init();
    }

    /**
     * Static setter that also returns the stored value, so a caller can assign and use it in one
     * expression.
     */
    public static int setOffsetY(EditorContainerView owner, int offsetY) {
        owner.offsetY = offsetY;
        return offsetY;
    }

    public static PublishView2 getPresenter(EditorContainerView owner) {
        return owner.mPresenter;
    }

    /**
     * The draft, the entry source and both volumes are read before any presenter exists.
     * applyVolumes runs only after the presenter is built, since each of its steps calls the
     * presenter.
     */
    public final void init() {
        this.mContainer = new FrameLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addView(mContainer, layoutParams);
        // Both lookups go through this class's isEquivalent, which does not handle 143 or 141
        // itself and so forwards them to the UI observer.
        VideoDraft draftInfo = getDraftInfo();
        int from = getFrom();
        float volume = this.contentHolder.getVolume();
        float musicVolume = this.contentHolder.getMusicVolume();

        this.mView = new PublishView(this.getContext(), this.mConfig, this);
        boolean flag;
        // Video mode is on when the config has a cover or the content type has bit 2 or 4 set. For
        // example, types 2, 4 and 6 qualify and type 1 does not. In video mode the menu is placed
        // lower and offers no music or rotate item.
        mView.setVideoMode((flag = CachePathUtil.hasVideoStuffCover(mConfig)
                || (contentHolder.getType() & 6) > 0));
        // A missing draft is passed on as draft id 0.
        VideoPublishView publishView = new VideoPublishView(this.getPlayerView(),
                this.getActivity(),
                this.contentHolder,
                this.mConfig,
                draftInfo == null ? 0L : draftInfo.getDraftId(),
                from,
                this);
        // The edit view fills the container, which itself fills this layout.
        this.mContainer.addView(mView.getView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.mPresenter = new MenuPresenter(this.mConfig, this);
        // The music item is offered only outside video mode and only while the note is empty.
        mPresenter.setMusicItemEnabled(!flag && TextUtils.isEmpty(contentHolder.getNote()));
        // Rotation is offered only outside video mode.
        this.mPresenter.setRotateEnabled(!flag);
        this.mPresenter.attachViews(this.mView, publishView);

        applyVolumes(volume, musicVolume);

        // Entry sources map to report codes: 1 stays 1, 2 is reported as 0 and 3 stays 3. Any
        // other source reports nothing.
        if (from == 1) {
            EventLogger.reportSubmitEnter(1);
        } else if (from == 2) {
            EventLogger.reportSubmitEnter(0);
        } else if (from == 3) {
            EventLogger.reportSubmitEnter(3);
        }
        View decorView = getActivity().getWindow().getDecorView();
        if (decorView != null) {
            // The listener is registered on the decor view's tree, so it sees layout changes of
            // the whole window, not only of this layout.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this, decorView));
        }
        // The placeholder is added last, so it is drawn above the container and everything in it.
        this.addView(getPlaceholder(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Volumes arrive as fractions and become percentages clamped to 0..100, each out of a maximum
     * of 100. For example, 0.75 gives 75, 1.3 gives 100 and -0.2 gives 0, and truncation makes
     * 0.999 give 99. The title is set first, and the topic entry is set up only when the config is
     * enabled.
     */
    public final void applyVolumes(float cameraVolume, float musicVolume) {
        this.mPresenter.setPublishTitle(this.contentHolder.getTitle());
        if (this.mConfig.isEnabled()) {
            this.setupTopic();
        }
        this.mPresenter.setOriginProgress(Math.min(100, Math.max(0, (int) (cameraVolume * 100))), 100);
        this.mPresenter.setMusicProgress(Math.min(100, Math.max(0, (int) (musicVolume * 100))), 100);
    }

    @Override
    public boolean test(int eventId, EventBundle bundle, EventBundle result) {
        switch (eventId) {
            case 58:
                this.closeEditor();
                return true;
            case 57:
                // Event 57 is passed on to the presenter as event 111.
                mPresenter.isEquivalent(111, null, null);
                return true;
            case 54:
                // Event 54 expects a bundle with four integer values: origin progress and maximum,
                // then music progress and maximum.
                int originProgress = (int) bundle.get(EventKeys.KEY_FIRST);
                int originMax = (int) bundle.get(EventKeys.KEY_SECOND);
                int musicProgress = (int) bundle.get(EventKeys.KEY_THIRD);
                int musicMax = (int) bundle.get(EventKeys.KEY_FOURTH);
                mView.setOriginProgress(originProgress, originMax);
                mView.setMusicProgress(musicProgress, musicMax);
                return true;
            case 55: {
                String path = (String) bundle.get(EventKeys.KEY_FIRST);
                mView.setLocalMusic(path);
                return true;
            }
            case 59:
                // A missing bundle or a non-Boolean value leaves the nav buttons as they are.
                if (bundle != null && bundle.get(EventKeys.KEY_FIRST) instanceof Boolean) {
                    boolean hideButtons = (boolean) bundle.get(EventKeys.KEY_FIRST);
                    mView.setNavButtonsHidden(hideButtons);
                }
                return true;
            case 56: {
                String msg = (String) bundle.get(EventKeys.KEY_FIRST);
                mView.setBlurVideoTip(msg);
                return true;
            }
            case 62:
                if (bundle != null && bundle.get(EventKeys.KEY_FIRST) instanceof Boolean) {
                    boolean visable = (boolean) bundle.get(EventKeys.KEY_FIRST);
                    mView.setSearchVisible(visable);
                }
                return true;
            case 63:
                if (bundle != null && bundle.get(EventKeys.KEY_FIRST) instanceof Boolean) {
                    boolean visable = (boolean) bundle.get(EventKeys.KEY_FIRST);
                    mView.setVideoModeEnabled(visable);
                }
                return true;
        }
        return mPresenter.test(eventId, bundle, result);
    }

    @Override
    public boolean isEquivalent(int event, EventBundle in, EventBundle out) {
        boolean handled = false;
        switch (event) {
            case 114:
                this.hideKeyboard();
                handled = true;
                break;
        }
        return handled || this.getUiObserver().isEquivalent(event, in, out);
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the soft keyboard from the focused
     * view's window and clears the dim background that updateContentOffset may have set on the
     * edit view.
     */
    public void hideKeyboard() {
        Activity activity = this.getActivity();
        View curFocusView = activity.getCurrentFocus();
        if (curFocusView != null) {
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(curFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (mView != null && mView.getView() != null) {
                mView.getView().setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Each lookup takes a pooled bundle, lets the observer chain fill the result key, reads that
     * key and recycles the bundle before returning. The bundle must not be touched after recycle.
     */
    private VideoDraft getDraftInfo() {
        EventBundle ret = EventBundle.obtain();
        this.isEquivalent(143, null, ret);
        VideoDraft draft = (VideoDraft) ret.get(EventKeys.KEY_RESULT);
        ret.recycle();
        return draft;
    }

    private int getFrom() {
        EventBundle ret = EventBundle.obtain();
        this.isEquivalent(141, null, ret);
        int from = (int) ret.get(EventKeys.KEY_RESULT);
        ret.recycle();
        return from;
    }

    private MagicPlayerView getPlayerView() {
        EventBundle ret = EventBundle.obtain();
        this.isEquivalent(139, null, ret);
        MagicPlayerView playerView = (MagicPlayerView) ret.get(EventKeys.KEY_RESULT);
        ret.recycle();
        return playerView;
    }

    /**
     * Asks the presenter to close through event 113. Before the presenter exists this does
     * nothing.
     */
    public void closeEditor() {
        if (this.mPresenter != null) {
            this.mPresenter.isEquivalent(113, null, null);
        }
    }

    /**
     * The topic entry starts hidden and is shown only while the host is exporting. An existing
     * cache URL is kept; only an empty one is filled from the host path, with null turned into an
     * empty string.
     */
    public final void setupTopic() {
        mPresenter.setTopicVisible(false);
        EditorHost host = ServiceFacade.getInstance().getStatsHelper();
        if (null != host) {
            String topic = host.getSourcePath();
            if (TextUtils.isEmpty(contentHolder.getCacheUrl())) {
                this.contentHolder.setCacheUrl(StringUtils2.nullToEmpty(topic));
            }
            if (host.isExporting()) {
                mPresenter.setTopicVisible(true);
                mPresenter.setTopicTag(contentHolder.getCacheUrl());
                mPresenter.setTopicOnClickListener(new ExportClickListener(this, host));
                // The refresh task runs on the UI thread one second after the topic entry is shown
                // and wired.
                TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new RefreshRunnable(this), 1000L);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mView != null && mView.getSearchViewVisable() == View.VISIBLE) {
                closeEditor();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void pause() {
        // The keyboard is hidden after the base pause has run.
        super.pause();
        this.hideKeyboard();
    }

    public static void offsetContent(EditorContainerView owner, int state, int height, boolean isForce) {
        owner.updateContentOffset(state, height, isForce);
    }

    /**
     * When not forced and the content was clicked, the edit view gets a half-transparent black
     * background, moves up by height less offsetY and hides its menus; for height 800 and offsetY
     * 120 it sits at y -680. When not forced and not clicked, it is reset only if it was moved.
     * When forced, the same reset also clears the clicked flag. Each reset checks y against 0
     * first, so repeating it changes nothing.
     */
    public final void updateContentOffset(int state, int height, boolean isForce) {
        if (mView != null && !isForce) {
            if (mView.getPublishContentClicked()) {
                mView.getView().setBackgroundColor(0x80000000);
                mView.getView().setY(-height + this.offsetY);
                mView.setLvMenusVisibility(View.GONE);
            } else if (mView.getView().getY() != 0.0f) {
                mView.getView().setBackgroundColor(Color.TRANSPARENT);
                mView.getView().setY(0);
                mView.setLvMenusVisibility(View.VISIBLE);
            }
        } else if (mView.getView().getY() != 0.0f) {
            mView.getView().setBackgroundColor(Color.TRANSPARENT);
            mView.getView().setY(0);
            mView.setPublishContentClicked(false);
            mView.setLvMenusVisibility(View.VISIBLE);
        }
    }

    public static EditPresenter getEditorView(EditorContainerView owner) {
        return owner.mView;
    }
}
