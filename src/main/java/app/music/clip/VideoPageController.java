/*
 * Connects a video album page to its MovieMakerView. loadMedia starts an album reload whose result
 * ListResultCallback posts to ListNotifyTask, and the lifecycle methods pause and replay the view.
 * The view is set separately through setView, so each view call checks it for null first. Events
 * from the page go to the parent handler unchanged.
 */
package app.music.clip;

import android.app.Activity;

import app.video.template.TemplateConfig;
import app.media3.album.AlbumLoaders;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.beauty.ui.MovieMakerView;

public class VideoPageController implements ItemEquivalence {

    public Activity mActivity;
    public ItemEquivalence parentHandler;
    public MovieMakerView view;
    public TemplateConfig config;

    public VideoPageController(Activity activity, TemplateConfig config, ItemEquivalence handler) {
        mActivity = activity;
        this.config = config;
        parentHandler = handler;
    }

    public void destroy() {
        if (view != null) {
            view.resetVideo();
        }
    }

    public static MovieMakerView getView(VideoPageController controller) {
        return controller.view;
    }

    public static Activity getActivity(VideoPageController controller) {
        return controller.mActivity;
    }

    public static ItemEquivalence getParentHandler(VideoPageController controller) {
        return controller.parentHandler;
    }

    public void loadMedia(long timeout) {
        // Without an activity nothing is loaded; the reload uses the application context and the
        // activity's LoaderManager, and passes timeout through.
        if (mActivity != null) {
            AlbumLoaders.reloadVideoAlbums(mActivity.getApplicationContext(), mActivity.getLoaderManager(), timeout, new ListResultCallback(this));
        }
    }

    public void onPause() {
        if (view != null) {
            view.pausePlayback();
        }
    }

    public void onResume() {
        if (view != null) {
            view.autoPlayVideo();
        }
    }

    public void setView(MovieMakerView view) {
        this.view = view;
    }

    @Override
    public boolean isEquivalent(int what, EventBundle bundle, EventBundle resultBundle) {
        // No code is handled here, and parentHandler must be non-null, since it is called without
        // a check.
        return parentHandler.isEquivalent(what, bundle, resultBundle);
    }
}
