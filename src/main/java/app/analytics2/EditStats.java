/*
 * Builds and sends analytics events for recording, clip trimming, merging, publishing, material
 * downloads, gallery saves and startup timing. Each report method gets a named map from the
 * inherited newEventMap, fills it with string values and hands it to sendEvent. Null ids become
 * empty strings, booleans become "1" or "0", and byte sizes are divided by 1024 twice to give
 * float megabytes. The markStart and reportStart methods share the static startTimes map, so a
 * type must be marked before its report can send anything.
 */
package app.analytics2;

import android.text.TextUtils;

import app.effect.model.Material;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.List;

public class EditStats extends EventLogger {

    public static void reportRecordMerge(boolean beauty, String filterId, String paster, String musicId, int patch, long size, long costTime) {
        HashMap<String, String> params = newEventMap("record_merge");
        params.put("beauty", beauty ? "1" : "0");
        params.put("filter_id", StringUtils2.nullToEmpty(filterId));
        params.put("paster_id", StringUtils2.nullToEmpty(paster));
        params.put("music_id", StringUtils2.nullToEmpty(musicId));
        params.put("patch", String.valueOf(patch));
        // Float division keeps the fraction, so a size of 3670016 is sent as "3.5".
        params.put("size", String.valueOf(size / 1024f / 1024f)); //MB
        params.put("cost_time", String.valueOf(costTime));
        sendEvent(params);
    }

    // Collects the distinct filter and paster ids of all sub clips
    public static void reportRecordMergeTask(MediaClip mediaClip, long costTime) {
        // Set if any sub clip is beautified, not only the first one.
        boolean beauty = false;
        List<ClipEffect> subList = mediaClip.getSubClips();
        StringBuilder filterSb = new StringBuilder();
        StringBuilder pasterSb = new StringBuilder();
        if (mediaClip.getSubClips() != null) {
            for (ClipEffect info : mediaClip.getSubClips()) {
                // Ids are joined with a trailing ";", so filters "a" and "b" give "a;b;". An id
                // that is already in the joined text is not added again.
                if (!TextUtils.isEmpty(info.getFilterId()) && !filterSb.toString().contains(info.getFilterId())) {
                    filterSb.append(info.getFilterId()).append(";");
                }

                if (info.getPaster() != null) {
                    Material paster = info.getPaster();
                    if (paster != null && !pasterSb.toString().contains(paster.getId())) {
                        pasterSb.append(paster.getId()).append(";");
                    }
                }
                if (info.isBeautify()) {
                    beauty = true;
                }
            }
        }
        // The clip's note is the value reported as the music id.
        String musicId = mediaClip.getNote();
        // Zero when there are no sub clips, otherwise the number of sub clips, whether or not they
        // had filters or pasters.
        int patch = 0;
        if (subList != null) {
            patch = subList.size();
        }
        long size = mediaClip.getSize();
        reportRecordMerge(beauty, filterSb.toString(), pasterSb.toString(), musicId, patch, size, costTime);
    }

    public static void reportVideoClip(long srcDuration, long dstDuration, long srcSize, long dstSize, long costTime, int bitrate) {
        HashMap<String, String> params = newEventMap("video_clip");
        params.put("src_duration", String.valueOf(srcDuration));
        params.put("dst_duration", String.valueOf(dstDuration));
        params.put("src_size", String.valueOf(srcSize / 1024f / 1024f));
        params.put("dst_size", String.valueOf(dstSize / 1024f / 1024f));
        params.put("cost_time", String.valueOf(costTime));
        // The bitrate key is left out when the bitrate is zero or negative, so those events carry
        // only the duration, size and time keys.
        if (bitrate > 0) {
            params.put("llvo_video_bitrate", bitrate + "");
        }
        sendEvent(params);
    }

    public static void reportMusicClip(String musicId, long srcDuration, long dstDuration, long srcSize, long dstSize, long costTime) {
        HashMap<String, String> params = newEventMap("music_clip");
        params.put("music_id", StringUtils2.nullToEmpty(musicId));
        params.put("src_duration", String.valueOf(srcDuration));
        params.put("dst_duration", String.valueOf(dstDuration));
        params.put("src_size", String.valueOf(srcSize / 1024f / 1024f));
        params.put("dst_size", String.valueOf(dstSize / 1024f / 1024f));
        params.put("cost_time", String.valueOf(costTime));
        sendEvent(params);
    }

    /**
     * The clip's values are passed by position. The transition id is sent as mix_filter_id, the
     * note as music_id and the filter name as mix_music_id.
     */
    public static void reportPublishTask(int type, MediaClip result, long costTime) {
        reportPublishMerge(type, result.getTransitionId(),
                result.getNote(),
                result.getFilterName(),
                result.getDuration(),
                result.getSize(),
                costTime);
    }

    public static void reportPublishMerge(int type, String mixFilterId, String musicId, String mixMusicId, long duration, long size, long costTime) {
        HashMap<String, String> params = newEventMap("publish_merge");
        params.put("type", String.valueOf(type));
        params.put("mix_filter_id", StringUtils2.nullToEmpty(mixFilterId));
        params.put("music_id", StringUtils2.nullToEmpty(musicId));
        params.put("mix_music_id", StringUtils2.nullToEmpty(mixMusicId));
        params.put("duration", String.valueOf(duration));
        // For example, 10485760 is sent as "10.0".
        params.put("size", String.valueOf(size / 1024f / 1024f));
        params.put("cost_time", String.valueOf(costTime));
        sendEvent(params);
    }

    /**
     * The numeric type is sent as is, and the id goes through the same null-to-empty step as the
     * other id fields.
     */
    public static void reportMaterialDownload(int type, String materialId, long size, long costTime) {
        HashMap<String, String> params = newEventMap("material_download");
        params.put("type", String.valueOf(type));
        params.put("material_id", StringUtils2.nullToEmpty(materialId));
        params.put("size", String.valueOf(size / 1024f / 1024f));
        params.put("cost_time", String.valueOf(costTime));
        sendEvent(params);
    }

    public static void reportMaterialDownloadReq(int type, String materialId) {
        HashMap<String, String> params = newEventMap("material_download_req");
        params.put("type", String.valueOf(type));
        params.put("material_id", StringUtils2.nullToEmpty(materialId));
        sendEvent(params);
    }

    /**
     * Reports a finished save with its size in megabytes and its cost time. reportGrallySaveReq
     * below sends only the event name.
     */
    public static void reportGrallySave(long size, long costTime) {
        HashMap<String, String> params = newEventMap("grally_save");
        params.put("size", String.valueOf(size / 1024f / 1024f));
        params.put("cost_time", String.valueOf(costTime));
        sendEvent(params);
    }

    public static void reportGrallySaveReq() {
        HashMap<String, String> params = newEventMap("grally_save_req");
        sendEvent(params);
    }

    public static void reportVistaInit(int initState) {
        // Unlike the other events, this map comes from buildEventMap with three flags instead of
        // from newEventMap.
        HashMap<String, String> params = buildEventMap("init_vista", true, false, true);
        params.put("init_vista_state", String.valueOf(initState));
        sendEvent(params);
    }

    /**
     * Same beauty, filter, paster and music keys as record_merge, plus a face flag and the frame
     * count as a whole number.
     */
    public static void reportRecordFps(boolean beautyEnable, String filterId, String paster, String musicId, boolean face,long fps) {
        HashMap<String, String> params = newEventMap("record_fps");
        params.put("beauty", beautyEnable ? "1" : "0");
        params.put("filter_id", StringUtils2.nullToEmpty(filterId));
        params.put("paster_id", StringUtils2.nullToEmpty(paster));
        params.put("music_id", StringUtils2.nullToEmpty(musicId));
        params.put("face", face ? "1" : "0");
        params.put("fps", String.valueOf(fps));
        sendEvent(params);
    }

    public static void reportPublishMergeReq() {
        HashMap<String, String> params = newEventMap("publish_merge_req");
        sendEvent(params);
    }

    public static void reportVideoPublishReq() {
        HashMap<String, String> params = newEventMap("video_publish_req");
        sendEvent(params);
    }

    public static void reportVideoPublish(int type, long size, long costTime) {
        HashMap<String, String> params = newEventMap("video_publish");
        params.put("type", String.valueOf(type));
        params.put("size", String.valueOf(size / 1024f / 1024f));
        params.put("cost_time", String.valueOf(costTime));
        sendEvent(params);
    }

    public static void reportMusicClipReq() {
        HashMap<String, String> params = newEventMap("music_clip_req");
        sendEvent(params);
    }

    /**
     * Start time in milliseconds for each type that has been marked but not yet reported. It stays
     * null until the first markStart call.
     */
    public static HashMap<Integer, Long> startTimes;

    public static void markStart(int type) {
        // Marking type 0 replaces the map, so it discards every start still pending. Marking the
        // same type twice keeps only the later time.
        if (startTimes == null || type == 0) {
            startTimes = new HashMap<>();
        }
        startTimes.put(type, System.currentTimeMillis());
    }

    public static void reportStart(int type) {
        if (startTimes != null && startTimes.containsKey(type)) {
            // The entry is removed, so a second reportStart for this type sends nothing until
            // markStart is called again.
            long startTime = startTimes.remove(type);
            // Marked at 1000 ms and reported at 1450 ms gives a cost_time of "450".
            long duration = System.currentTimeMillis() - startTime;
            HashMap<String, String> params = newEventMap("start");
            params.put("type", String.valueOf(type));
            params.put("cost_time", String.valueOf(duration));
            sendEvent(params);
        }
    }

}
