/*
 * Keeps one shared manager, created through a nested holder class on the first getInstance call,
 * and starts the video core when init is called.
 */
package app.video.template;

import java.util.List;

import app.core.VideoManager;
import app.media2.VideoDraft;

public class AlohaManager {

    public interface TemplateListCallback {
        void onSegmentsReady(List<VideoDraft> drafts);
    }

    private static class ManagerHolder {

        public static AlohaManager sInstance = new AlohaManager(null);
    }

    /**
     * The config argument is dropped, so both constructors produce the same empty manager.
     */
    public AlohaManager(ExtendedTemplateConfig ignored) {
        this();
    }

    public AlohaManager() {
    }

    /**
     * singleton getter
     *
     * @return AlohaManager
     */
    public static AlohaManager getInstance() {

        return ManagerHolder.sInstance;
    }

    /**
     * 初始化SDK
     */
    public void init() {
        VideoManager.getInstance().init();
    }
}
