/*
 * Builds tracking events for the video record, music, template, album, upload, publish, POI and
 * picture pages, and hands each one off to be sent. Each public report method follows the same
 * path: it creates a TrackEventBuilder from a type code, sets the page name, the four spm parts
 * and usually a control name, adds string args, then passes the built map to sendEvent, which
 * posts a ReportTask through TaskDispatcher. The only shared state is the static reportedKeys set,
 * which reportMusicClipDrag reads and fills through buildMusicKey. reportPublishFromVideoInfo
 * reduces a MediaClip and its sub-clips to summary values, then forwards them to reportPublishInfo
 * or reportPublishDetail. No call order is required between methods.
 */
package app.tracking;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.uc.aloha.R;

import app.util5.StringUtils2;
import app.pool.task.TaskDispatcher;
import app.net.util.DrawableUtils;
import app.net.util.MathUtils;
import app.media2.ClipEffect;
import app.media2.MediaClip;
import app.effect.model.Material;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * All members are static and the class keeps no per-instance state, so callers use it through the
 * class itself; reportedKeys is the only field, shared by every caller in the process.
 */
public class VideoReport {

    // 已上报过的音乐拖动事件，避免重复上报
    public static Set<String> reportedKeys = new HashSet<>();

    /**
     * A null musicIds or topicIds is sent as an empty string through nullToEmpty, so music_id and
     * topic_id are always present; the ints are sent as decimal text, so a duration of 15 becomes
     * "15".
     */
    public static void reportVideoRecordClick(int func, int duration, String musicIds, String topicIds) {
        // Most methods pass "4" here, and each page repeats the same page name and spm values in
        // every method that reports on it, so changing a page's spm means editing each of those
        // methods.
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "video_record");
        track.setControlName("record_click");
        track.putArg("function", String.valueOf(func));
        track.putArg("duration", String.valueOf(duration));
        track.putArg("music_id", StringUtils2.nullToEmpty(musicIds));
        track.putArg("topic_id", StringUtils2.nullToEmpty(topicIds));
        // build turns the builder into the map that sendEvent posts; args put after this call
        // would not be part of the event.
        sendEvent(track.build());
    }

    /**
     * Sends the tab index under control beautify_click, while reportBeautifyTabIn sends the same
     * tab key under tab_in on the same spm.
     */
    public static void reportBeautifyTabClick(int tabIndex) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "beautify");
        track.setControlName("beautify_click");
        track.putArg("tab", String.valueOf(tabIndex));
        sendEvent(track.build());
    }

    /**
     * Shares page, spm and control name with reportBeautifyStats; only the arg keys differ,
     * blur_face, small_face and big_eye here against the _numb keys there, so a receiver tells the
     * two apart by key.
     */
    public static void reportBeautifyParams(int smooth, int skinni, int eye) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "beautify");
        track.setControlName("beautify_click");
        track.putArg("blur_face", String.valueOf(smooth));
        track.putArg("small_face", String.valueOf(skinni));
        track.putArg("big_eye", String.valueOf(eye));
        sendEvent(track.build());
    }

    /**
     * Uses spm part "beauty" and control function_click, unlike the other beautify methods, which
     * use "beautify".
     */
    public static void reportBeautifyClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "beauty");
        track.setControlName("function_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportBeautifyTabIn(int tabIndex) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "beautify");
        track.setControlName("tab_in");
        track.putArg("tab", String.valueOf(tabIndex));
        sendEvent(track.build());
    }

    /**
     * reportToolClick, reportTimingClick and reportSwitchCameraClick all use spm part "tool"; only
     * the control name separates them.
     */
    public static void reportToolClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "tool");
        track.setControlName("tool_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportSpeedTap(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "speed");
        track.setControlName("speed_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportTimingClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "tool");
        track.setControlName("timing_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * The value is sent under small_face, the same key that reportBeautifyParams uses, but with
     * its own spm part and control name.
     */
    public static void reportSmallFaceClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "smallface");
        track.setControlName("thinface_click");
        track.putArg("small_face", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * Sends page, spm and control name only; no args are added.
     */
    public static void reportMirrorClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "mirror");
        track.setControlName("mirror_click");
        sendEvent(track.build());
    }

    /**
     * The int category is turned into a resource string by getPasterCategory before sending, so
     * the category arg holds label text rather than the number.
     */
    public static void reportStickerCategory(int func) {
        String category = getPasterCategory(func);
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "sticker");
        track.setControlName("sticker_category");
        track.putArg("category", category);
        sendEvent(track.build());
    }

    /**
     * pop is made text by concatenation, so pop_show is never null and nullToEmpty returns it as
     * is; a pop of 0 is sent as "0".
     */
    public static void reportStickerClick(int func, int show, int pop) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "sticker");
        track.setControlName("sticker_click");
        track.putArg("function", String.valueOf(func));
        track.putArg("show_out", String.valueOf(show));
        track.putArg("pop_show", StringUtils2.nullToEmpty("" + pop));
        sendEvent(track.build());
    }

    /**
     * stickerId goes through nullToEmpty, while stickerName is passed on unchanged, so a null name
     * reaches putArg as null; category is resolved to label text as in reportStickerCategory.
     */
    public static void reportStickerChoose(String stickerId, String stickerName, int category, int type) {
        String categoryStr = getPasterCategory(category);
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "sticker");
        track.setControlName("sticker_choose");
        track.putArg("paster_id", StringUtils2.nullToEmpty(stickerId));
        track.putArg("type", String.valueOf(type));
        track.putArg("paster_name", stickerName);
        track.putArg("category", categoryStr);
        sendEvent(track.build());
    }

    /**
     * Reports on the publish page and turns on the jump-page flag, as do reportRecordMusicClick,
     * reportUploadingStart and reportUploadSubmitClick, while reportRecordSubmitClick turns it on
     * only for one func value.
     */
    public static void reportTagChoose(int from, String topic, int pop) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "tag");
        track.setControlName("choose_tag");
        track.setJumpPage(true);
        track.putArg("function", String.valueOf(from));
        track.putArg("topic_id", StringUtils2.nullToEmpty(topic));
        track.putArg("pop_show", StringUtils2.nullToEmpty("" + pop));
        sendEvent(track.build());
    }

    /**
     * Sends a drag event at most once for each func and music id pair while reportedKeys holds its
     * key: for func 2 and ids "a1" the key is "2_a1", and a second drag with that pair sends
     * nothing. Nothing in this class removes keys.
     */
    public static void reportMusicClipDrag(int func, String musicIds) {
        // A null id and an empty id give the same key, so func 2 with null and func 2 with ""
        // count as one pair.
        String key = buildMusicKey(func, musicIds);
        if (!reportedKeys.contains(key)) {
            TrackEventBuilder track = TrackEventBuilder.create("4");
            track.setPageName("page_iflow_vplay_music");
            track.setSpm("a2s0r", "11871900", "function", "music_click");
            track.setControlName("clipping_drag");
            track.putArg("function", String.valueOf(func));
            track.putArg("music_id", StringUtils2.nullToEmpty(musicIds));
            sendEvent(track.build());
            // The key is recorded only after sendEvent returns, so if building or posting throws,
            // the next drag for that pair tries again.
            reportedKeys.add(key);
        }
    }

    /**
     * Unlike reportMusicClipDrag, clicks are not deduplicated; every call sends an event.
     */
    public static void reportMusicClipClick(int func, String musicIds) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_music");
        track.setSpm("a2s0r", "11871900", "function", "music_click");
        track.setControlName("clipping_click");
        track.putArg("function", String.valueOf(func));
        track.putArg("music_id", StringUtils2.nullToEmpty(musicIds));
        sendEvent(track.build());
    }

    /**
     * Sets the jump-page flag on the record page, while reportPublishMusicClick, on the publish
     * page, sends the same control name without it.
     */
    public static void reportRecordMusicClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "music");
        track.setControlName("music_click");
        track.setJumpPage(true);
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportBigEyeClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "bigeye");
        track.setControlName("bigeye_click");
        track.putArg("big_eye", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportCountdownClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "countdown");
        track.setControlName("countdown_click");
        sendEvent(track.build());
    }

    /**
     * Sends the three values under the _numb keys, using the same control name as
     * reportBeautifyParams.
     */
    public static void reportBeautifyStats(int smooth, int skinni, int eye) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "beautify");
        track.setControlName("beautify_click");
        track.putArg("blur_face_numb", String.valueOf(smooth));
        track.putArg("small_face_numb", String.valueOf(skinni));
        track.putArg("big_eye_numb", String.valueOf(eye));
        sendEvent(track.build());
    }

    public static void reportBlurFaceClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "blurface");
        track.setControlName("blurface_click");
        track.putArg("blur_face", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportSpeedClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "speed");
        track.setControlName("speed_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * Shares page and spm with reportPopPlayShow; the type code and the control name are what set
     * the two events apart.
     */
    public static void reportPopPlayClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "popplay");
        track.setControlName("click");
        sendEvent(track.build());
    }

    /**
     * Passes "5" to create rather than "4", as the other window, dialog and tutorial show methods
     * do.
     */
    public static void reportPopPlayShow() {
        TrackEventBuilder track = TrackEventBuilder.create("5");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "popplay");
        track.setControlName("show");
        sendEvent(track.build());
    }

    /**
     * Adds show_out next to function, matching the pair of keys that reportStickerClick sends.
     */
    public static void reportUploadingClick(int func, int show) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "uploading");
        track.setControlName("uploading_click");
        track.putArg("function", String.valueOf(func));
        track.putArg("show_out", String.valueOf(show));
        sendEvent(track.build());
    }

    /**
     * Uses the same text for the spm part and the control name, and marks the event as jumping to
     * another page.
     */
    public static void reportUploadingStart() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "uploading_start");
        track.setControlName("uploading_start");
        track.setJumpPage(true);
        sendEvent(track.build());
    }

    /**
     * Only the first spm part is set and the rest are empty strings; cutPhotoTaskId goes to tabid
     * without nullToEmpty, so a null id is passed on as null.
     */
    public static void reportCropClick(String cutPhotoTaskId) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("Page_Unboxing_PictureEdit");
        track.setSpm("a2s0r", "", "", "");
        track.setControlName("Crop_Click");
        track.putArg("tabid", cutPhotoTaskId);
        sendEvent(track.build());
    }

    /**
     * The chosen count travels under the function key, not under a count key.
     */
    public static void reportLocalChooseLimit(int chooseCount) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "local");
        track.setControlName("choose_limit");
        track.putArg("function", String.valueOf(chooseCount));
        sendEvent(track.build());
    }

    /**
     * The filter click sends a numeric function arg, while reportRecordFilter, with the same spm,
     * sends the filter name under control function_choose.
     */
    public static void reportRecordFilterClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "filter");
        track.setControlName("function_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * Start and start_success share the page and spm and differ only in the last spm part and the
     * control name, so the two can be counted against each other.
     */
    public static void reportRecordStart() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "start");
        track.setControlName("start");
        sendEvent(track.build());
    }

    public static void reportRecordStartSuccess() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "start_success");
        track.setControlName("start_success");
        sendEvent(track.build());
    }

    public static void reportRotationClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "rotation");
        track.setControlName("rotation_click");
        sendEvent(track.build());
    }

    /**
     * Page-level events like this pass "1", set no control name and add no args; the matching
     * leave events, such as reportRecordDismiss, pass "3" with the same page and spm.
     */
    public static void reportMusicShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("page_iflow_vplay_music");
        track.setSpm("a2s0r", "11871900", "", "");
        sendEvent(track.build());
    }

    /**
     * A null templateId is sent as an empty formwork_id, as in reportFormworkClick.
     */
    public static void reportFormworkUse(String templateId) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "13769650", "function", "formwork");
        track.setControlName("use");
        track.putArg("formwork_id", StringUtils2.nullToEmpty(templateId));
        sendEvent(track.build());
    }

    public static void reportFormworkBack() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "13769650", "function", "formwork");
        track.setControlName("back");
        sendEvent(track.build());
    }

    public static void reportFormworkClick(String templateId) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "13769650", "function", "formwork");
        track.setControlName("click");
        track.putArg("formwork_id", StringUtils2.nullToEmpty(templateId));
        sendEvent(track.build());
    }

    /**
     * name is sent as formwork_id and imgNum as photo_count.
     */
    public static void reportFormworkSelected(String name, int imgNum) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "13769650", "function", "formwork");
        track.setControlName("next_step");
        track.putArg("formwork_id", StringUtils2.nullToEmpty(name));
        track.putArg("photo_count", String.valueOf(imgNum));
        sendEvent(track.build());
    }

    public static void reportFormworkChoosePhoto() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "13769650", "function", "formwork");
        track.setControlName("choose_photo");
        sendEvent(track.build());
    }

    public static void reportFormworkDeletePhoto() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "13769650", "function", "formwork");
        track.setControlName("delete_photo");
        sendEvent(track.build());
    }

    /**
     * Unlike reportFormworkShow, the leave event sets only the first spm part and leaves the rest
     * empty.
     */
    public static void reportFormworkLeave() {
        TrackEventBuilder track = TrackEventBuilder.create("3");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "", "", "");
        sendEvent(track.build());
    }

    public static void reportFormworkShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("page_iflow_vplay_formwork");
        track.setSpm("a2s0r", "13769650", "", "");
        sendEvent(track.build());
    }

    /**
     * reportMusicChoose and reportMusicPlay differ only in the last spm part and the control name;
     * both send an empty music_id for null.
     */
    public static void reportMusicChoose(String musicIds) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_music");
        track.setSpm("a2s0r", "11871900", "function", "music_choose");
        track.setControlName("music_choose");
        track.putArg("music_id", StringUtils2.nullToEmpty(musicIds));
        sendEvent(track.build());
    }

    public static void reportMusicPlay(String musicIds) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_music");
        track.setSpm("a2s0r", "11871900", "function", "music_play");
        track.setControlName("music_play");
        track.putArg("music_id", StringUtils2.nullToEmpty(musicIds));
        sendEvent(track.build());
    }

    public static void reportTutorialClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "tutorial");
        track.setControlName("click");
        sendEvent(track.build());
    }

    public static void reportTutorialShow() {
        TrackEventBuilder track = TrackEventBuilder.create("5");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "tutorial");
        track.setControlName("show");
        sendEvent(track.build());
    }

    /**
     * title is sent without nullToEmpty, so a null title is passed on as null.
     */
    public static void reportTutorialPlay(String title) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "tutorial");
        track.setControlName("play");
        track.putArg("video_title", title);
        sendEvent(track.build());
    }

    public static void reportRecordShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "", "");
        sendEvent(track.build());
    }

    /**
     * The name is sent under filter_id, and a null name becomes empty.
     */
    public static void reportRecordFilter(String filterName) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "filter");
        track.setControlName("function_choose");
        track.putArg("filter_id", StringUtils2.nullToEmpty(filterName));
        sendEvent(track.build());
    }

    /**
     * Same control name and arg as reportRecordFilter, but on the publish page spm.
     */
    public static void reportPublishFilter(String filterName) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "filter");
        track.setControlName("function_choose");
        track.putArg("filter_id", StringUtils2.nullToEmpty(filterName));
        sendEvent(track.build());
    }

    /**
     * setJumpPage is true only when func equals 19; every other func sends the same submit click
     * with the flag off.
     */
    public static void reportRecordSubmitClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "sumbit");
        track.setControlName("sumbit_click");
        track.setJumpPage(func == 19);
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportSwitchCameraClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "tool");
        track.setControlName("switch_camera");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * Uses the quit_window spm part and the window_show control, the same pair that
     * reportUnwifiWindowShow uses on the publish page.
     */
    public static void reportQuitWindowShow() {
        TrackEventBuilder track = TrackEventBuilder.create("5");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "quit_window");
        track.setControlName("window_show");
        sendEvent(track.build());
    }

    public static void reportQuitWindowClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "quit_window");
        track.setControlName("window_click");
        track.putArg("click_op", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * The spm uses quit_dialog where the other record events use function, so these dialog events
     * are keyed apart from the quit_window ones on the same page.
     */
    public static void reportQuitDialogShow() {
        TrackEventBuilder track = TrackEventBuilder.create("5");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "quit_dialog", "dialog_show");
        track.setControlName("show");
        sendEvent(track.build());
    }

    /**
     * The chosen option is sent under click_op, the key the window click methods also use.
     */
    public static void reportQuitDialogClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "quit_dialog", "dialog_click");
        track.setControlName("click");
        track.putArg("click_op", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportSpeedChoose(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "speed");
        track.setControlName("speed_choose");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * Sends two values, finish_op and function, while reportPublishQuitClick sends only finish_op.
     */
    public static void reportQuitClick(int finishOp, int function) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "function", "quit");
        track.setControlName("quit_click");
        track.putArg("finish_op", String.valueOf(finishOp));
        track.putArg("function", String.valueOf(function));
        sendEvent(track.build());
    }

    public static void reportRecordDismiss() {
        TrackEventBuilder track = TrackEventBuilder.create("3");
        track.setPageName("page_iflow_vplay_record");
        track.setSpm("a2s0r", "11593954", "", "");
        sendEvent(track.build());
    }

    /**
     * Same control name as reportRecordSubmitClick but on the upload page, and here the jump-page
     * flag is always on.
     */
    public static void reportUploadSubmitClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_upload");
        track.setSpm("a2s0r", "11593961", "function", "sumbit");
        track.setControlName("sumbit_click");
        track.setJumpPage(true);
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportUploadClippingClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_upload");
        track.setSpm("a2s0r", "11593961", "function", "clipping");
        track.setControlName("video_clipping");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * The count is sent under pic_num, with the list spm part that reportAlbumVideoChoose and
     * reportAlbumTabChoose also use.
     */
    public static void reportPicChoose(int picCount) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "list", "choose");
        track.setControlName("choose_pic");
        track.putArg("pic_num", String.valueOf(picCount));
        sendEvent(track.build());
    }

    public static void reportUploadBackClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_upload");
        track.setSpm("a2s0r", "11593961", "function", "back");
        track.setControlName("back_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportUploadShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("page_iflow_vplay_upload");
        track.setSpm("a2s0r", "11593961", "", "");
        sendEvent(track.build());
    }

    public static void reportAlbumShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "", "");
        sendEvent(track.build());
    }

    /**
     * func is sent under video_time here, not under function.
     */
    public static void reportAlbumNextClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "function", "next");
        track.setControlName("next_click");
        track.putArg("video_time", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportAlbumBack(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "function", "back");
        track.setControlName("back_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishFilterClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "filter");
        track.setControlName("function_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishBackClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "back");
        track.setControlName("back_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "", "");
        sendEvent(track.build());
    }

    public static void reportPublishQuitClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "quit");
        track.setControlName("quit_click");
        track.putArg("finish_op", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishTitleClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "title");
        track.setControlName("title");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishTextClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "text");
        track.setControlName("text_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishMusicClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "music");
        track.setControlName("music_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishPoiChoose(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "poi");
        track.setControlName("choose_poi");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishVolumeClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "music");
        track.setControlName("volume_click");
        track.putArg("function", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * func is sent under the permission key.
     */
    public static void reportPublishLogin(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "login");
        track.setControlName("login");
        track.putArg("permission", String.valueOf(func));
        sendEvent(track.build());
    }

    public static void reportPublishDismiss() {
        TrackEventBuilder track = TrackEventBuilder.create("3");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "", "");
        sendEvent(track.build());
    }

    /**
     * Passes "5" for the window show; the click counterpart below passes "4" and adds click_op.
     */
    public static void reportUnwifiWindowShow() {
        TrackEventBuilder track = TrackEventBuilder.create("5");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "unwifi_window");
        track.setControlName("window_show");
        sendEvent(track.build());
    }

    public static void reportUnwifiWindowClick(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "unwifi_window");
        track.setControlName("window_click");
        track.putArg("click_op", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * The picture shooting and editing events set only the first spm part; all the others are
     * empty strings.
     */
    public static void reportShootingClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("Page_Unboxing_PictureShooting");
        track.setSpm("a2s0r", "", "", "");
        track.setControlName("shooting_click");
        sendEvent(track.build());
    }

    public static void reportPictureEditClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("Page_Unboxing_PictureEdit");
        track.setSpm("a2s0r", "", "", "");
        track.setControlName("edit_click");
        sendEvent(track.build());
    }

    public static void reportShootingShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("Page_Unboxing_PictureShooting");
        track.setSpm("a2s0r", "", "", "");
        sendEvent(track.build());
    }

    public static void reportShootingDismiss() {
        TrackEventBuilder track = TrackEventBuilder.create("3");
        track.setPageName("Page_Unboxing_PictureShooting");
        track.setSpm("a2s0r", "", "", "");
        sendEvent(track.build());
    }

    public static void reportPictureEditShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("Page_Unboxing_PictureEdit");
        track.setSpm("a2s0r", "", "", "");
        sendEvent(track.build());
    }

    public static void reportPictureEditDismiss() {
        TrackEventBuilder track = TrackEventBuilder.create("3");
        track.setPageName("Page_Unboxing_PictureEdit");
        track.setSpm("a2s0r", "", "", "");
        sendEvent(track.build());
    }

    public static void reportPoiShow() {
        TrackEventBuilder track = TrackEventBuilder.create("1");
        track.setPageName("page_iflow_vplay_poi");
        track.setSpm("a2s0r", "12937504", "", "");
        sendEvent(track.build());
    }

    public static void reportPoiSearchClick() {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_poi");
        track.setSpm("a2s0r", "12937504", "function", "search");
        track.setControlName("search_click");
        sendEvent(track.build());
    }

    public static void reportPoiDismiss() {
        TrackEventBuilder track = TrackEventBuilder.create("3");
        track.setPageName("page_iflow_vplay_poi");
        track.setSpm("a2s0r", "12937504", "", "");
        sendEvent(track.build());
    }

    /**
     * keyword is sent as query without nullToEmpty.
     */
    public static void reportPoiSearch(String keyword) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_poi");
        track.setSpm("a2s0r", "12937504", "function", "search");
        track.setControlName("searching");
        track.putArg("query", keyword);
        sendEvent(track.build());
    }

    /**
     * The four location strings go in unchanged, while func and scene become text by
     * concatenation; the location keys match the ones attachLocation adds to the publish event.
     */
    public static void reportPoiChoose(String province, String city, String district, String pname, int func, int scene) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_poi");
        track.setSpm("a2s0r", "12937504", "function", "list");
        track.setControlName("poi_choose");
        track.putArg("province", province);
        track.putArg("city", city);
        track.putArg("district", district);
        track.putArg("site", pname);
        track.putArg("function", "" + func);
        track.putArg("scene", "" + scene);
        sendEvent(track.build());
    }

    public static void reportAlbumDismiss() {
        TrackEventBuilder track = TrackEventBuilder.create("3");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "", "");
        sendEvent(track.build());
    }

    /**
     * The count is sent under video_numb.
     */
    public static void reportAlbumVideoCount(int count) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "list", "count");
        track.setControlName("video_count");
        track.putArg("video_numb", String.valueOf(count));
        sendEvent(track.build());
    }

    public static void reportAlbumVideoChoose(int func) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "list", "choose");
        track.setControlName("choose_video");
        track.putArg("choose_op", String.valueOf(func));
        sendEvent(track.build());
    }

    /**
     * Shares the list and choose spm parts with reportPicChoose and reportAlbumVideoChoose; only
     * the control name and arg key differ.
     */
    public static void reportAlbumTabChoose(int tab) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_album");
        track.setSpm("a2s0r", "12251889", "list", "choose");
        track.setControlName("choose_tab");
        track.putArg("choose_tab", String.valueOf(tab));
        sendEvent(track.build());
    }

    /**
     * Builds the publish_click event from values the caller has already worked out: booleans
     * become "1" or "0", null strings become empty, ints and longs become decimal text, and the
     * clip's location args are added last.
     */
    public static void reportPublishInfo(int func, int type, String sceneId, String videoId, String topicsId, long duration, int size, String rate, int cameraLocation, boolean fixedTime,
                                         int cut, String filterId, String pasterId, String musicId, boolean beauty, int aroundType, int speed, String speedName, MediaClip entity) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "publish");
        track.setControlName("publish_click");
        track.putArg("function", String.valueOf(func));
        track.putArg("scene_id", StringUtils2.nullToEmpty(sceneId));
        track.putArg("video_mqid", StringUtils2.nullToEmpty(videoId));
        track.putArg("topic_id", StringUtils2.nullToEmpty(topicsId));
        track.putArg("video_time", String.valueOf(duration));
        track.putArg("video_MB", String.valueOf(size));
        track.putArg("video_size", StringUtils2.nullToEmpty(rate));
        track.putArg("scene_from", String.valueOf(cameraLocation));
        track.putArg("fixed_time", fixedTime ? "1" : "0");
        track.putArg("cut", String.valueOf(cut));
        track.putArg("filter_id", StringUtils2.nullToEmpty(filterId));
        track.putArg("paster_id", StringUtils2.nullToEmpty(pasterId));
        track.putArg("music_id", StringUtils2.nullToEmpty(musicId));
        // The test is negated but the result is the usual one: true gives "1" and false gives "0".
        track.putArg("beauty", !beauty ? "0" : "1");
        track.putArg("camera_around", String.valueOf(aroundType));
        track.putArg("speed", "" + speed);
        track.putArg("type", String.valueOf(type));
        // speedName is sent under pip_id.
        track.putArg("pip_id", StringUtils2.nullToEmpty(speedName));
        // Location is added after the fixed args; if the clip has no camera mode text, or the text
        // does not parse, the event is still sent without location keys.
        attachLocation(track, entity);
        sendEvent(track.build());
    }

    /**
     * Reads location from the clip's camera mode text, which is parsed as a JSON object with prov,
     * city, district and site keys; a null track, a null clip or empty text returns without
     * touching the builder.
     */
    public static void attachLocation(TrackEventBuilder track, MediaClip entity) {
        if(track == null || entity == null || TextUtils.isEmpty(entity.getCameraMode())) return;
        try {
            // Only the constructor can throw here, since optString returns an empty string for a
            // missing key, so either all four args are added or none; for {"prov":"A"} the args
            // are province A and empty city, district and site.
            JSONObject json = new JSONObject(entity.getCameraMode());
            track.putArg("province", json.optString("prov"));  // 省份
            track.putArg("city", json.optString("city"));       // 地市
            track.putArg("district", json.optString("district")); // 区县
            track.putArg("site", json.optString("site"));       // 場所
        } catch (Exception exception) {
            // A parse failure is printed and swallowed, so the caller still sends its event.
            exception.printStackTrace();
        }
    }

    /**
     * 发布视频的埋点
     *
     * @param func        入口
     * @param type        发布页类型
     * @param sceneId     合拍视频id
     * @param entity      录制的原视频，为了方便取到所有参数
     * @param mergeTime   素材合成耗时
     * @param uploadTime  上传耗时
     * @param recordSource 录制来源，经 getRecordMode 转换后上报
     * @param isFixedTime 为 true 时上报发布点击（带位置信息），否则上报带耗时的发布事件
     */
    public static void reportPublishFromVideoInfo(
            int func, int type, String sceneId, MediaClip entity,
            long mergeTime, long uploadTime, int recordSource, boolean isFixedTime) {
        // A null clip sends nothing, whichever branch isFixedTime would pick.
        if (entity == null) return;
        try {
            // Filter and paster ids are collected as semicolon-joined text; an id is appended only
            // if the text so far does not contain it, so an id repeated across sub-clips appears
            // once.
            StringBuilder filterIds = new StringBuilder();
            StringBuilder pasterIds = new StringBuilder();
            String transitionId = entity.getTransitionId();
            boolean hasFrontCamera = false;
            boolean hasBackCamera = false;
            boolean isBeatufy = false;
            int speed = 0; // 0：正常；1:快速；2：超快；3：慢速；4：超慢。
            if (null != entity.getSubClips()) {
                for (ClipEffect elem : entity.getSubClips()) {
                    // The test is a substring check on the whole joined text, so an id that occurs
                    // inside an id already appended is skipped as well.
                    if (!TextUtils.isEmpty(elem.getFilterId()) && !filterIds.toString().contains(elem.getFilterId())) {
                        filterIds.append(elem.getFilterId()).append(";");
                    }
                    if (elem.getPaster() != null) {
                        Material mPaster = elem.getPaster();
                        // A null id from getId makes contains throw, and the outer catch then
                        // drops the whole event.
                        if (null != mPaster && !pasterIds.toString().contains(mPaster.getId())) {
                            pasterIds.append(mPaster.getId()).append(";");
                        }
                    }
                    if (elem.isBeautify()) {
                        isBeatufy = true;
                    }
                    // Any sub-clip not marked as front counts as back camera, so one front clip
                    // and one back clip give cameraAroad 3.
                    if (elem.isFront()) {
                        hasFrontCamera = true;
                    } else {
                        hasBackCamera = true;
                    }
                    // Speeds are compared exactly as floats. The last sub-clip whose speed matches
                    // one of the five values sets the code, and a clip with any other speed leaves
                    // the code unchanged: clips at 2f then 0.5f give 3.
                    if (elem.getSpeed() == 1f) {
                        speed = 0;
                    } else if (elem.getSpeed() == 2f) {
                        speed = 1;
                    } else if (elem.getSpeed() == 3f) {
                        speed = 2;
                    } else if (elem.getSpeed() == 0.5f) {
                        speed = 3;
                    } else if (elem.getSpeed() == 1 / 3f) {
                        speed = 4;
                    }
                }
            }
            // The transition id joins the filter list, not the paster list, and only if the list
            // does not already contain it.
            if (!TextUtils.isEmpty(transitionId) && !filterIds.toString().contains(transitionId)) {
                filterIds.append(transitionId).append(";");
            }
            // Removes the single trailing separator, so "f1;f2;t1;" becomes "f1;f2;t1"; an empty
            // builder is left as it is.
            if (filterIds.length() > 0 && filterIds.lastIndexOf(";") == filterIds.length() - 1) {
                filterIds = new StringBuilder(filterIds.substring(0, filterIds.length() - 1));
            }
            if (pasterIds.length() > 0 && pasterIds.lastIndexOf(";") == pasterIds.length() - 1) {
                pasterIds = new StringBuilder(pasterIds.substring(0, pasterIds.length() - 1));
            }
            // With a null or empty sub-clip list neither flag is set, so the value stays 0.
            int cameraAroad = 0;// 0：前后均无；1：仅后置；2：仅前置；3：前后都有。
            //统计拍摄相关参数
            if (hasBackCamera && !hasFrontCamera) {  // 如果有后摄，但前摄不存在
                cameraAroad = 1;
            } else if (hasFrontCamera && !hasBackCamera) {  // 如果有前摄，但后摄不存在
                cameraAroad = 2;
            } else if (hasFrontCamera && hasBackCamera) {   // 前后都有
                cameraAroad = 3;
            }
            // Without a positive width and height nothing is reported, which also keeps zero out
            // of the gcd below.
            if (entity.getWidth() > 0 && entity.getHeight() > 0) {
                // Reduces the frame to its smallest ratio: 1080 by 1920 has a gcd of 120 and gives
                // "9:16".
                int divisor = MathUtils.gcd(entity.getWidth(), entity.getHeight());
                // 上传视频的宽高比，格式：a:b
                String videoSize = entity.getWidth() / divisor + ":" + entity.getHeight() / divisor;
                // Both branches get the same computed values. The size is divided by 1024 twice as
                // a float and truncated, so 5,767,168 becomes 5. The clip's cache path fills the
                // topic id argument, and its note, or its filter name when the note is empty,
                // fills the music id argument.
                if (isFixedTime) {
                    reportPublishInfo(
                            func, type, sceneId, entity.getVideoId(), entity.getCachePath(), entity.getDuration(),
                            (int) (entity.getSize() / 1024f / 1024f),
                            videoSize,
                            getRecordMode(recordSource),
                            entity.isCountDown(),
                            entity.getSubClips() == null ? 0 : entity.getSubClips().size(),
                            filterIds.toString(),
                            pasterIds.toString(),
                            !TextUtils.isEmpty(entity.getNote()) ? entity.getNote() : entity.getFilterName(),
                            isBeatufy,
                            cameraAroad,
                            speed,
                            entity.getSpeedName(),
                            entity);
                } else {
                    // This branch adds mergeTime and uploadTime and passes no clip, so its event
                    // carries no location args.
                    reportPublishDetail(
                            func, type, sceneId, entity.getVideoId(), entity.getCachePath(), entity.getDuration(),
                            (int) (entity.getSize() / 1024f / 1024f),
                            videoSize,
                            getRecordMode(recordSource),
                            entity.isCountDown(),
                            entity.getSubClips() == null ? 0 : entity.getSubClips().size(),
                            filterIds.toString(),
                            pasterIds.toString(),
                            !TextUtils.isEmpty(entity.getNote()) ? entity.getNote() : entity.getFilterName(),
                            isBeatufy,
                            cameraAroad,
                            speed,
                            mergeTime,
                            uploadTime,
                            entity.getSpeedName());
                }
            }
        } catch (Exception e) {
            // Any exception thrown while summarising the clip is printed, and no event is sent for
            // this publish.
            e.printStackTrace();
        }
    }

    /**
     * Maps a record source to the scene_from code: 1 gives 1, 5 gives 2, and any other value, such
     * as 0 or 3, gives 0.
     */
    public static int getRecordMode(int recordSource) {
        if (recordSource == 1) {
            return 1;
        } else if (recordSource == 5) {
            return 2;
        }
        return 0;
    }

    /**
     * Sends the same keys as reportPublishInfo plus merge_time and upload_time, but under control
     * name publish rather than publish_click and without location args; the transitionId parameter
     * is sent as music_id and rotation as camera_around.
     */
    public static void reportPublishDetail(int func, int type, String sceneId, String videoId, String topicIds, long videoTime, int videoSize, String videoResolution, int videoSource,
                                         boolean countDown, int videoPiece, String filterId, String effectId, String transitionId, boolean isBeautify, int rotation, int speed, long mergeTime, long uploadTime,
                                           String pipId) {
        TrackEventBuilder track = TrackEventBuilder.create("4");
        track.setPageName("page_iflow_vplay_publish");
        track.setSpm("a2s0r", "11593967", "function", "publish");
        track.setControlName("publish");
        track.putArg("function", String.valueOf(func));
        track.putArg("scene_id", StringUtils2.nullToEmpty(sceneId));
        track.putArg("video_mqid", StringUtils2.nullToEmpty(videoId));
        track.putArg("topic_id", StringUtils2.nullToEmpty(topicIds));
        track.putArg("video_time", String.valueOf(videoTime));
        track.putArg("video_MB", String.valueOf(videoSize));
        track.putArg("video_size", StringUtils2.nullToEmpty(videoResolution));
        track.putArg("scene_from", String.valueOf(videoSource));
        track.putArg("fixed_time", countDown ? "1" : "0");
        track.putArg("cut", String.valueOf(videoPiece));
        track.putArg("filter_id", StringUtils2.nullToEmpty(filterId));
        track.putArg("paster_id", StringUtils2.nullToEmpty(effectId));
        track.putArg("music_id", StringUtils2.nullToEmpty(transitionId));
        track.putArg("beauty", !isBeautify ? "0" : "1");
        track.putArg("camera_around", String.valueOf(rotation));
        track.putArg("speed", "" + speed);
        track.putArg("merge_time", String.valueOf(mergeTime));
        track.putArg("upload_time", String.valueOf(uploadTime));
        track.putArg("type", String.valueOf(type));
        track.putArg("pip_id", StringUtils2.nullToEmpty(pipId));
        sendEvent(track.build());
    }


    /**
     * Every report method ends here. The built map is wrapped in a ReportTask and posted through
     * TaskDispatcher with THREAD_UI, so the send itself happens in that task and not in the
     * caller's code.
     */
    public static void sendEvent(HashMap<String, Object> map) {
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new ReportTask(map));
    }

    /**
     * Maps 5 and -1 to their own resource strings and falls back to the hot label for every other
     * value, including 0 and unknown categories, so the result is never null.
     */
    @NonNull
    public static String getPasterCategory(int category) {
        String resutlCategory;
        if (category == 5) {
            resutlCategory = DrawableUtils.getString(R.string.record_paster_music);
        } else if (category == -1) {
            resutlCategory = DrawableUtils.getString(R.string.record_paster_delete);
        } else {
            resutlCategory = DrawableUtils.getString(R.string.record_paster_hot);
        }
        return resutlCategory;
    }

    /**
     * Builds the dedupe key for reportMusicClipDrag as func, an underscore, then the ids: 3 and
     * "m9" give "3_m9", and 3 and null give "3_".
     */
    public static String buildMusicKey(int func, String musicIds) {
        return func + "_" + StringUtils2.nullToEmpty(musicIds);
    }
}
