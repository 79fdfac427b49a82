/*
 * Manages the clip's background music. At construction it reads the launch source, draft, music
 * and local path from the intent. applyInitialMusic then copies the chosen music onto the shared
 * clip, and a local music path overrides that choice. Audio source changes go up to the parent
 * handler as event 144, while notices go to the view through the dispatcher. The parent queries it
 * for the launch source (141) and the draft (143), and asks it for a location permission request
 * (112).
 */
package app.music.clip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.video.template.TemplateConfig;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.permission2.PermissionRequest;
import app.net.util.DrawableUtils;
import app.session.SessionState;
import app.media2.MediaClip;
import app.media2.VideoDraft;
import app.effect.model.MusicMaterial;
import app.core.PermissionRequestHandler;
import app.event.EventKeys;
import app.filter.FilterItem;
import app.filter.FilterManager;
import app.util5.StringUtils2;
import app.cache.CachePathUtil;
import com.uc.aloha.R;

public class MusicPresenter extends BasePresenter {
    public String localMusicPath;
    /**
     * Launch source; it stays 4 when the intent is missing or has no "from" extra.
     */
    public int mFrom = 4;
    public VideoDraft draftInfo;
    public MusicMaterial musicInfo;
    /**
     * Created only when a config exists; the lifecycle calls and request 112 check it for null.
     */
    public PermissionRequestHandler permissionHelper;

    public MusicPresenter(Activity activity, Intent intent, TemplateConfig config, MediaClip item, ItemEquivalence handler, ItemPredicate dispatcher) {
        super(activity, config, item, handler, dispatcher);
        readIntent(intent);
    }

    /**
     * Sets the clip's cached audio file, if there is one, as the audio track and notifies the view.
     * @param clip      media clip
     * @param closeView value sent along with the style name
     * @return whether a cached file was found
     */
    public final boolean applyMusicInfo(MediaClip clip, String closeView) {
        String localFilePath = CachePathUtil.resolveStickerPath(clip);
        if (!TextUtils.isEmpty(localFilePath)) {
            setMusicSource(localFilePath);
            // The view receives event 6 with the clip's style name, with null turned into empty,
            // and the given second value; the pooled bundle is recycled as soon as test returns.
            EventBundle data = EventBundle.obtain();
            data.put(EventKeys.KEY_FIRST, StringUtils2.nullToEmpty(clip.getStyleName()));
            data.put(EventKeys.KEY_SECOND, closeView);
            dispatcher.test(6, data, null);
            data.recycle();
            return true;
        }
        return false;
    }

    @Override
    public void onItemChanged(MusicMaterial materialItem, int position) {
        if (materialItem != null) {
            // Fields map across as the clip defines them: id to filter name, title to style name,
            // cover URL to style id, and author to transition name.
            editorData.setVisible(materialItem.isLocal());
            editorData.setEffectPath(materialItem.getLocalPath());
            editorData.setStable(materialItem.isCut());
            editorData.setFilterName(materialItem.getId());
            editorData.setStyleName(materialItem.getTitle());
            editorData.setStyleId(materialItem.getCoverUrl());
            editorData.setTransitionName(materialItem.getAuthor());
            // With no cached audio file the four text fields are blanked, while visibility, effect
            // path and the cut flag keep the material's values.
            if (!applyMusicInfo(editorData, materialItem.getCoverUrl())) {
                editorData.setFilterName("");
                editorData.setStyleName("");
                editorData.setStyleId("");
                editorData.setTransitionName("");
            }
        }
    }

    @Override
    public void onResume() {
        if (permissionHelper != null) {
            permissionHelper.onResume();
        }
    }

    @Override
    public void onStop() {
        if (permissionHelper != null) {
            permissionHelper.onDestroy();
        }
    }

    /**
     * Reads the launch extras and sets up the permission helper.
     * @param intent  launch intent
     */
    public final void readIntent(Intent intent) {
        if (intent != null) {
            mFrom = intent.getIntExtra("from", 4);
            draftInfo = (VideoDraft) intent.getParcelableExtra("draft_info");
            musicInfo = (MusicMaterial) intent.getParcelableExtra("music_info");
            localMusicPath = intent.getStringExtra("local_music");
        }
        // The filter list is refreshed before onPrepare looks up the clip's transition filter by
        // id.
        FilterManager.getInstance().refreshFilters();
        if (mConfig != null) {
            permissionHelper = new PermissionRequestHandler((Activity) mContext, mConfig.getPackageName(), new MusicEventListener(this));
        }
    }

    @Override
    public void onPrepare() {
        if (editorData != null) {
            if (!applyMusicInfo(editorData, null)) {
                editorData.setFilterName("");
                editorData.setStyleName("");
                editorData.setStyleId("");
                editorData.setTransitionName("");
            }
            // Event 11 carries the filter whose id matches the clip's transition id; an unknown id
            // sends nothing.
            if (!TextUtils.isEmpty(editorData.getTransitionId())) {
                FilterItem item = FilterManager.getInstance().findFilter(editorData.getTransitionId());
                if (item != null) {
                    EventBundle data = EventBundle.obtain();
                    data.put(EventKeys.KEY_ITEM, item);
                    dispatcher.test(11, data, null);
                    data.recycle();
                }
            }
        }
    }

    @Override
    public void applyInitialMusic() {
        // Step one: music from the intent's music_info extra fills the clip the same way
        // onItemChanged does.
        if (musicInfo != null && editorData != null) {
            editorData.setVisible(musicInfo.isLocal());
            editorData.setEffectPath(musicInfo.getLocalPath());
            editorData.setStable(musicInfo.isCut());
            editorData.setFilterName(musicInfo.getId());
            editorData.setStyleName(musicInfo.getTitle());
            editorData.setStyleId(musicInfo.getCoverUrl());
            editorData.setTransitionName(musicInfo.getAuthor());
            if (!applyMusicInfo(editorData, musicInfo.getCoverUrl())) {
                editorData.setFilterName("");
                editorData.setStyleName("");
                editorData.setStyleId("");
                editorData.setTransitionName("");
            }
        }
        // Step two: a local music path marks the clip selected and replaces its effect path, so it
        // wins over step one; with no path the clip is marked not selected.
        if (editorData == null || TextUtils.isEmpty(localMusicPath)) {
            if (editorData != null) {
                editorData.setSelected(false);
            }
        } else {
            editorData.setSelected(true);
            editorData.setVisible(true);
            editorData.setEffectPath(localMusicPath);
            setMusicSource(localMusicPath);
            // Sets the original track to 0 of 100 and the music to 100 of 100, then reports the
            // path to the view as event 55.
            sendMusicVolume(0, 100);
            setLocalMusic(localMusicPath);
        }
        // Step three: event 56 with the clip's path is sent only when no local music selected the
        // clip, a config exists, and the session value publish_video_blur_detect is exactly "0".
        if (editorData != null && !editorData.isSelected() && mConfig != null && "0".equals(SessionState.getConfigValue("publish_video_blur_detect"))) {
            EventBundle bundle = EventBundle.obtain();
            bundle.put(EventKeys.KEY_FIRST, editorData.getPath());
            dispatcher.test(56, bundle, null);
            bundle.recycle();
        }
    }

    public final void setMusicSource(String value) {
        sendMusicRange(value, 0, 0);
    }

    public final void setLocalMusic(String path) {
        EventBundle flowData = EventBundle.obtain();
        flowData.put(EventKeys.KEY_FIRST, path);
        dispatcher.test(55, flowData, null);
        flowData.recycle();
    }

    /**
     * Each progress value goes with a fixed maximum of 100, so the four keys hold origin, 100,
     * music and 100 in that order.
     */
    public final void sendMusicVolume(int originProgress, int musicProgress) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_FIRST, Integer.valueOf(originProgress));
        bundle.put(EventKeys.KEY_SECOND, 100);
        bundle.put(EventKeys.KEY_THIRD, Integer.valueOf(musicProgress));
        bundle.put(EventKeys.KEY_FOURTH, 100);
        dispatcher.test(54, bundle, null);
        bundle.recycle();
    }

    public final void sendMusicRange(String path, long start, long end) {
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.KEY_FIRST, path);
        bundle.put(EventKeys.KEY_SECOND, start);
        bundle.put(EventKeys.KEY_THIRD, end);
        // This goes to the parent handler rather than the view; the parent reads start and end
        // back as Long, which these long arguments box to.
        parentHandler.isEquivalent(144, bundle, null);
        bundle.recycle();
    }

    @Override
    public boolean isEquivalent(int what, EventBundle inFlow, EventBundle outFlow) {
        switch (what) {
            // Requests 141 and 143 write into outFlow, so callers must pass a non-null output
            // bundle.
            case 141:
                outFlow.put(EventKeys.KEY_RESULT, mFrom);
                break;
            case 143:
                outFlow.put(EventKeys.KEY_RESULT, draftInfo);
                break;
            // Asks for coarse location with a localized title and text; the request counts as
            // handled even when there is no helper.
            case 112:
                if (permissionHelper != null) {
                    PermissionRequest info = new PermissionRequest();
                    info.title = DrawableUtils.getString(R.string.permission_request_location_title);
                    info.desc = DrawableUtils.getString(R.string.permission_request_location_content);
                    info.addPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION");
                    permissionHelper.requestPermission(info);
                    break;
                }
                break;
            // Any other code returns false, so the parent presenter goes on to its own handling.
            default:
                return false;
        }
        return true;
    }
}
