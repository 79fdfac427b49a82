/*
 * Builds analytics events as string-keyed maps and hands them off for reporting. Each report
 * method gets a starting map from newEventMap or buildBaseMap, which both go through buildEventMap
 * to set the event type, fixed app and ABI values, optional template fields and the llvo flag. The
 * method then adds its own keys and calls sendEvent, which wraps the map in a ReportTask posted to
 * the UI thread. reportVideoInfo and reportExportInfo first derive summary fields from a
 * MediaClip's sub-clips (filter and paster lists, speed code, camera code, reduced aspect ratio),
 * then delegate to reportEffectMergeCostTime or reportUgcVideo. The shared static reportedKeys set
 * lets reportMusicClickOnce send a music_click event only once per key.
 */
package app.analytics2;

import android.text.TextUtils;

import app.effect.model.Material;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.net.util.MathUtils;
import app.session.SessionState;
import app.pool.task.TaskDispatcher;
import app.util5.StringUtils2;
import app.video.template.TemplateConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 上报打点
 */
public class EventLogger
{

    /**
     * Holds keys built by musicClickKey; a key present here stops reportMusicClickOnce from
     * sending that combination again. Nothing in this class removes entries, so the set grows by
     * one for each distinct musicId/op/refer combination reported.
     */
    public static Set<String> reportedKeys = new HashSet<>();

    public static void reportLocalBehave(int op)
    {
        HashMap<String, String> map = newEventMap("local_behave");
        map.put("function", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportExitDialogShow()
    {
        HashMap<String, String> map = newEventMap("exit_dialog_show");
        sendEvent(map);
    }

    public static void reportMergeResult(int result)
    {
        HashMap<String, String> map = newEventMap("merge_r");
        map.put("result", String.valueOf(result));
        sendEvent(map);
    }

    public static void reportLoginDialog(int op)
    {
        HashMap<String, String> map = newEventMap("login_dialog");
        map.put("permission", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportWifiDialogShow()
    {
        HashMap<String, String> map = newEventMap("wifi_dialog_show");
        sendEvent(map);
    }

    public static void reportSubmitBehave(int op)
    {
        HashMap<String, String> map = newEventMap("sumbit_behave");
        map.put("function", String.valueOf(op));
        sendEvent(map);
    }

    /**
     * Same as buildEventMap with the defaults step and the llvo flag forced on; only the template
     * fields are optional here.
     */
    public static HashMap<String, String> buildBaseMap(String eventType, boolean withTemplate)
    {
        return buildEventMap(eventType, withTemplate, true, true);
    }

    public static void reportSubmitEnter(int op)
    {
        // login_type is sent as 1 when SessionState reports a user provider and 0 otherwise; the
        // op argument goes separately into scene_from.
        int value = 0;
        if (SessionState.hasUserProvider()) {
            value = 1;
        }

        HashMap<String, String> map = newEventMap("sumbit_enter");
        map.put("scene_from", String.valueOf(op));
        map.put("login_type", String.valueOf(value));
        sendEvent(map);
    }

    public static void reportEffectMergeResult(int result)
    {
        HashMap<String, String> map = newEventMap("effect_merge_r");
        map.put("result", String.valueOf(result));
        sendEvent(map);
    }

    public static void reportWifiDialogClick(int op)
    {
        HashMap<String, String> map = newEventMap("wifi_dialog_click");
        map.put("click_op", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportChooseMusic(String musicId, int op)
    {
        HashMap<String, String> map = newEventMap("choose_music");
        map.put("music_id", StringUtils2.nullToEmpty(musicId));
        map.put("scene_from", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportFilterClick(String filterId, int op)
    {
        HashMap<String, String> map = newEventMap("filter_click");
        map.put("filter_id", StringUtils2.nullToEmpty(filterId));
        map.put("scene_from", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportPasterClick(String pasterId, int type)
    {
        HashMap<String, String> map = newEventMap("paster_click");
        map.put("paster_id", StringUtils2.nullToEmpty(pasterId));
        map.put("type", String.valueOf(type));
        sendEvent(map);
    }

    public static void reportPlayMusic(String musicId, int op)
    {
        HashMap<String, String> map = newEventMap("play_music");
        map.put("music_id", StringUtils2.nullToEmpty(musicId));
        map.put("scene_from", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportUgcVideo(String sceneId, String videoId, String topicId, long duration,
                                      int size, String videoSize, int refer, boolean isCountDown, int count, String filterId,
                                      String pasterId, String musicId, boolean isBeautify, int direc, int speed,
                                      long mergeTime, long uploadTime, boolean shared, String pipId)
    {
        // Each argument becomes one string value. The booleans isCountDown and isBeautify map true
        // to "1", but shared is inverted: true gives "0" and false gives "1". direc is sent under
        // camera_around and count under cut.
        HashMap<String, String> map = newEventMap("ugcvideo");
        map.put("scene_id", StringUtils2.nullToEmpty(sceneId));
        map.put("video_mqid", StringUtils2.nullToEmpty(videoId));
        map.put("topic_id", StringUtils2.nullToEmpty(topicId));
        map.put("video_time", String.valueOf(duration));
        map.put("video_MB", String.valueOf(size));
        map.put("video_size", StringUtils2.nullToEmpty(videoSize));
        map.put("scene_from", String.valueOf(refer));
        map.put("fixed_time", isCountDown ? "1" : "0");
        map.put("cut", String.valueOf(count));
        map.put("filter_id", StringUtils2.nullToEmpty(filterId));
        map.put("paster_id", StringUtils2.nullToEmpty(pasterId));
        map.put("music_id", StringUtils2.nullToEmpty(musicId));
        map.put("beauty", isBeautify ? "1" : "0");
        map.put("camera_around", String.valueOf(direc));
        map.put("speed", String.valueOf(speed));
        map.put("merge_time", String.valueOf(mergeTime));
        map.put("upload_time", String.valueOf(uploadTime));
        map.put("type", shared ? "0" : "1");
        // pipId is stored as given. Unlike the other string fields, it is not turned from
        // null into "".
        map.put("pip_id", pipId);
        sendEvent(map);
    }

    public static void reportVideoInfo(MediaClip clip, long duration, int size, long costMs)
    {
        // Returns without sending anything for a null clip or a non-positive width or height, so
        // the ratio below is only ever built from two positive sides.
        if (clip == null || clip.getWidth() <= 0 || clip.getHeight() <= 0) {
            return;
        }

        // Any exception from the clip accessors or from building the event is caught and printed,
        // so reporting never throws back into the caller.
        try {
            StringBuilder sb_filter = new StringBuilder();
            int speedCode = 0;
            boolean beautify = false;
            List<ClipEffect> localSubClips = clip.getSubClips();
            if (localSubClips != null) {
                // beautify ends true if any sub-clip is beautified. speedCode ends as the code of
                // the last sub-clip whose speed exactly equals one of the five listed values; a
                // sub-clip with any other speed leaves the previous code in place, and no
                // sub-clips leaves 0.
                for (ClipEffect subClip : localSubClips) {
                    if (!TextUtils.isEmpty(subClip.getFilterId())) {
                        // Every non-empty filter id is appended with a trailing ";" and repeats
                        // are kept, so filters a, b, a give "a;b;a;".
                        sb_filter.append(subClip.getFilterId());
                        sb_filter.append(";");
                    }
                    if (subClip.isBeautify()) {
                        beautify = true;
                    }
                    // speed level code: 1x, 2x, 3x, 1/2x, 1/3x
                    if (subClip.getSpeed() == 1.0F) {
                        speedCode = 0;
                    } else if (subClip.getSpeed() == 2.0F) {
                        speedCode = 1;
                    } else if (subClip.getSpeed() == 3.0F) {
                        speedCode = 2;
                    } else if (subClip.getSpeed() == 0.5F) {
                        speedCode = 3;
                    } else if (subClip.getSpeed() == 0.33333334F) {
                        // Exact float comparison: only a speed equal to this float (the value 1.0F
                        // / 3 produces) gets code 4.
                        speedCode = 4;
                    }
                }
            }

            // Reduces the dimensions by their greatest common divisor, e.g. 1080 x 1920 has gcd
            // 120 and gives "9:16".
            int gcd = MathUtils.gcd(clip.getWidth(), clip.getHeight());
            String ratio = clip.getWidth() / gcd + ":" + clip.getHeight() / gcd;
            // clip.getNote() is passed as the musicId argument, so it is sent under music_id; the
            // joined filter text goes under filter_id.
            reportEffectMergeCostTime(duration, size, sb_filter.toString(), clip.getNote(),
                    beautify, speedCode, ratio, costMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportUploadCostTime(int scene, long time, long size, int segment)
    {
        HashMap<String, String> map = newEventMap("upload_cost_time");
        map.put("scene", String.valueOf(scene));
        map.put("cost_time", String.valueOf(time));
        map.put("size", String.valueOf(size));
        map.put("segment", String.valueOf(segment));
        sendEvent(map);
    }

    public static void reportUploadCostWithSize(int scene, long time, long size)
    {
        // Segment is fixed at 1 here, while reportUploadCostBasic sends size 0 and segment 0.
        reportUploadCostTime(scene, time, size, 1);
    }

    public static void reportUploadCostBasic(int scene, long time)
    {
        reportUploadCostTime(scene, time, 0L, 0);
    }

    public static void reportMainBehave(int behave, String musicId, String topicId)
    {
        HashMap<String, String> map = newEventMap("main_behave");
        map.put("function", String.valueOf(behave));
        map.put("music_id", StringUtils2.nullToEmpty(musicId));
        map.put("topic_id", StringUtils2.nullToEmpty(topicId));
        sendEvent(map);
    }

    public static String musicClickKey(String musicId, int op, int refer)
    {
        // Key format is id_op_refer, with a null id becoming empty; musicId "m5", op 2, refer 1
        // gives "m5_2_1".
        return StringUtils2.nullToEmpty(musicId) + "_" + op + "_" + refer;
    }

    public static void reportMusicClickOnce(String musicId, int op, int refer)
    {
        String cacheKey = musicClickKey(musicId, op, refer);
        // The key is recorded only after the event has been posted, so a key present in the set
        // always means one event was already sent for it.
        if (!reportedKeys.contains(cacheKey)) {
            HashMap<String, String> map = newEventMap("music_click");
            map.put("music_id", StringUtils2.nullToEmpty(musicId));
            map.put("click_op", String.valueOf(op));
            map.put("scene_from", String.valueOf(refer));
            sendEvent(map);
            reportedKeys.add(cacheKey);
        }
    }

    public static void addLlvoFlag(HashMap<String, String> map)
    {
        // A null map is ignored rather than throwing; otherwise llvo_enable is "1" or "0" from
        // SessionState.
        if (map == null) {
            return;
        }
        map.put("llvo_enable", SessionState.isLlvoEnabled() ? "1" : "0");
    }

    public static HashMap<String, String> newEventMap(String key)
    {
        // Turns on all three options of buildEventMap: template fields, defaults and the llvo
        // flag.
        return buildEventMap(key, true, true, true);
    }

    public static void reportFinishTime(long finishTime)
    {
        HashMap<String, String> map = newEventMap("finish_tm");
        map.put("finish_tm", String.valueOf(finishTime));
        sendEvent(map);
    }

    public static void reportDraftsSave(int op)
    {
        // Template fields are attached only when op is 0; for any other op the map has the common
        // keys but no template ones.
        HashMap<String, String> map = buildBaseMap("drafts_save", op == 0);
        map.put("type", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportEnter(int op)
    {
        HashMap<String, String> map = newEventMap("enter");
        map.put("permission", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportExitDialogClick(int op)
    {
        HashMap<String, String> map = newEventMap("exit_dialog_click");
        map.put("click_op", String.valueOf(op));
        sendEvent(map);
    }

    public static void reportFinish(int op)
    {
        HashMap<String, String> map = newEventMap("finish");
        map.put("finish_op", String.valueOf(op));
        sendEvent(map);
    }

    public static void sendEvent(HashMap<String, String> map)
    {
        // The map reference itself is handed to the task, which runs later on the UI thread, so
        // callers must not change the map after this call.
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ReportTask(map));
    }

    public static void reportCutCostTime(long inputDuration, long outputDuration,
                                         int inputMB, int outputMB, String videoSize, long costMs)
    {
        // Input values go under keys with the s_ prefix and output values under the d_ prefix.
        HashMap<String, String> map = newEventMap("cut_cost_time");
        map.put("s_video_time", String.valueOf(inputDuration));
        map.put("d_video_time", String.valueOf(outputDuration));
        map.put("s_video_MB", String.valueOf(inputMB));
        map.put("d_video_MB", String.valueOf(outputMB));
        map.put("video_size", StringUtils2.nullToEmpty(videoSize));
        map.put("cost_time", String.valueOf(costMs));
        sendEvent(map);
    }

    public static void reportMergeCostTime(long inputDuration, int inMB, int count, long costMs)
    {
        HashMap<String, String> map = newEventMap("merge_cost_time");
        map.put("video_time", String.valueOf(inputDuration));
        map.put("video_MB", String.valueOf(inMB));
        map.put("cut", String.valueOf(count));
        map.put("cost_time", String.valueOf(costMs));
        sendEvent(map);
    }

    public static void reportEffectMergeCostTime(long videoTime, int videoMB, String filterId,
                                                 String musicId, boolean beautify, int speed, String videoSize, long costMs)
    {
        HashMap<String, String> map = newEventMap("effect_merge_cost_time");
        map.put("video_time", String.valueOf(videoTime));
        map.put("video_MB", String.valueOf(videoMB));
        map.put("filter_id", StringUtils2.nullToEmpty(filterId));
        map.put("music_id", StringUtils2.nullToEmpty(musicId));
        map.put("beauty", beautify ? "1" : "0");
        map.put("speed", String.valueOf(speed));
        map.put("video_size", StringUtils2.nullToEmpty(videoSize));
        map.put("cost_time", String.valueOf(costMs));
        sendEvent(map);
    }

    public static void reportExportInfo(String sceneId, MediaClip clip, long mergeTime,
                                        long uploadTime, boolean shared, int sceneFrom)
    {
        // Unlike reportVideoInfo, a missing clip is the only early exit; zero dimensions are
        // checked further down and just suppress the event.
        if (clip == null) {
            return;
        }
        try {
            StringBuilder sb_filter = new StringBuilder();
            StringBuilder sb_paster = new StringBuilder();
            String transitionId = clip.getTransitionId();
            int backFlag = 0;
            int frontFlag = 0;
            boolean beautify = false;
            int speedCode = 0;
            List<ClipEffect> localSubClips = clip.getSubClips();
            if (localSubClips != null) {
                for (ClipEffect subClip : localSubClips) {
                    // Repeats are detected by a substring search over the text built so far, so an
                    // id contained in one already added is skipped too: with "12;" present, "2" is
                    // not added.
                    if (!TextUtils.isEmpty(subClip.getFilterId()) && !sb_filter.toString().contains(subClip.getFilterId())) {
                        sb_filter.append(subClip.getFilterId());
                        sb_filter.append(";");
                    }
                    if (subClip.getPaster() != null) {
                        Material paster = subClip.getPaster();
                        // Paster ids use the same substring check as filters, so each id appears
                        // at most once in the paster list.
                        if (paster != null && !sb_paster.toString().contains(paster.getId())) {
                            sb_paster.append(paster.getId());
                            sb_paster.append(";");
                        }
                    }
                    if (subClip.isBeautify()) {
                        beautify = true;
                    }
                    // A sub-clip that is not front-facing counts as back, so each sub-clip sets
                    // exactly one of the two flags.
                    if (subClip.isFront()) {
                        frontFlag = 1;
                    } else {
                        backFlag = 1;
                    }

                    // speed level code: 1x, 2x, 3x, 1/2x, 1/3x
                    if (subClip.getSpeed() == 1.0F) {
                        speedCode = 0;
                    } else if (subClip.getSpeed() == 2.0F) {
                        speedCode = 1;
                    } else if (subClip.getSpeed() == 3.0F) {
                        speedCode = 2;
                    } else if (subClip.getSpeed() == 0.5F) {
                        speedCode = 3;
                    } else if (subClip.getSpeed() == 0.33333334F) {
                        speedCode = 4;
                    }
                }
            }

            // The clip's transition id joins the filter list after all sub-clip filters, using the
            // same substring check.
            if (!TextUtils.isEmpty(transitionId) && !sb_filter.toString().contains(transitionId)) {
                sb_filter.append(transitionId);
                sb_filter.append(";");
            }

            // Every append ends with ";", so a non-empty list always loses exactly one trailing
            // separator here: "a;b;" becomes "a;b".
            if (sb_filter.length() > 0 && sb_filter.lastIndexOf(";") == sb_filter.length() - 1) {
                sb_filter = new StringBuilder(sb_filter.substring(0, sb_filter.length() - 1));
            }
            if (sb_paster.length() > 0 && sb_paster.lastIndexOf(";") == sb_paster.length() - 1) {
                sb_paster = new StringBuilder(sb_paster.substring(0, sb_paster.length() - 1));
            }

            // cameraCode is 0 with no sub-clips, 1 when only back sub-clips exist, 2 when only
            // front ones do and 3 when both occur; it is sent as camera_around.
            int cameraCode = 0;
            if (backFlag != 0 && frontFlag == 0) {
                cameraCode = 1;
            } else if (frontFlag != 0 && backFlag == 0) {
                cameraCode = 2;
            } else if (frontFlag != 0 && backFlag != 0) {
                cameraCode = 3;
            }

            // When either dimension is not positive, no ugcvideo event is sent at all, although
            // the lists above were still built.
            if (clip.getWidth() > 0 && clip.getHeight() > 0) {
                int gcd = MathUtils.gcd(clip.getWidth(), clip.getHeight());
                // The ratio is reduced the same way as in reportVideoInfo. clip.getCachePath()
                // fills the topicId parameter and clip.getSpeedName() fills pipId; cut is the full
                // sub-clip count, including ones with no filter or paster.
                String ratio = clip.getWidth() / gcd + ":" + clip.getHeight() / gcd;
                // The size in bytes becomes whole megabytes, rounded down. For example, 5,767,168
                // bytes is 5.5 MB and is sent as 5. The video id is sent only when shared is
                // true. The filter name is used only when the note is empty. sceneFrom 1 is sent as
                // 1, and any other value as 0.
                reportUgcVideo(sceneId, shared ? clip.getVideoId() : "", clip.getCachePath(),
                        clip.getDuration(), (int) (clip.getSize() / 1024.0F / 1024.0F),
                        ratio, sceneFrom == 1 ? 1 : 0,
                        clip.isCountDown(), clip.getSubClips() != null ? clip.getSubClips().size() : 0, sb_filter.toString(),
                        sb_paster.toString(),
                        !TextUtils.isEmpty(clip.getNote()) ? clip.getNote() : clip.getFilterName(), beautify,
                        cameraCode, speedCode, mergeTime,
                        uploadTime, shared, clip.getSpeedName());
            }
        } catch (Exception e) {
            // Failures, including any thrown while reading clip fields, are printed and nothing is
            // sent.
            e.printStackTrace();
        }
    }

    /**
     * Every event carries "ev_ac" with its type. Template fields are added only when requested and
     * a config exists. The llvo flag is added when withLlvoFlag is set.
     */
    public static HashMap<String, String> buildEventMap(String eventType, boolean withTemplate, boolean withDefaults, boolean withLlvoFlag)
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ac", eventType);
        // These two values are constants, identical on every event regardless of the other
        // options.
        map.put("aloha_version", "5.7.0.1");
        map.put("arm_arc", StringUtils2.nullToEmpty("armeabi-v7a"));
        if (withTemplate) {
            // The template config comes from SessionState; when it returns null, the three
            // template keys are left out even though withTemplate is true.
            TemplateConfig config = SessionState.getCallbackHandler();
            if (config != null) {
                // Output width is sent under enter_op, output height under enter_from and the
                // title under camera_position_id.
                map.put("enter_op", String.valueOf(config.getOutputWidth()));
                map.put("enter_from", String.valueOf(config.getOutputHeight()));
                map.put("camera_position_id", StringUtils2.nullToEmpty(config.getTitle()));
            }
        }
        if (withDefaults) {
            fillDefaults(map);
        }
        if (withLlvoFlag) {
            addLlvoFlag(map);
        }
        // A new mutable map is built on every call, so each caller can add its own keys without
        // affecting other events.
        return map;
    }

    public static void fillDefaults(HashMap<String, String> map)
    {
    }
}
