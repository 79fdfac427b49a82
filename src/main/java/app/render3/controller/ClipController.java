/*
 * Splits a clip list by class into three filter chains plus one merged FaceInfo and hands each to
 * a Listener. setClips is the entry point: it skips work when the new list holds the same clips;
 * otherwise dispatchAllClips groups the clips, builds one FilterChain per group with a filter per
 * matching clip, then merges every clip's flags. The stored clips list is what later calls compare
 * against.
 */
package app.render3.controller;

import app.gl.filter3.FilterChain;
import app.face.render.BgFaceRenderer;
import app.face.render.FaceWarpFilter;
import app.face.render.FilterGroup;
import app.face.render.ModelRenderer;
import app.face.render.PulseTransition;
import app.media.model.Clip2;
import app.media.model.ImageClip;
import app.media.model.MediaClip;
import app.media.model.StickerClip;
import app.media.model.TextClip;
import app.media.model.TextLine;
import app.media.model.CollageClip;
import app.media.model.VideoClip;
import app.face.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class ClipController {
    public List<Clip2> clips;
    public Listener listener;

    /**
     * True for null or empty lists or differing sizes; otherwise true only if some new clip is
     * missing from the stored list. contains uses equals, which Clip2 does not override, so this
     * compares identity, and a new [a, a] against a stored [a, b] counts as unchanged.
     */
    public final boolean hasClipsChanged(List<Clip2> newClips) {
        boolean changed = false;
        if (this.clips == null || newClips == null) return true;
        if (this.clips.size() == 0 || newClips.size() == 0) return true;
        if (this.clips.size() != newClips.size()) return true;
        for (Clip2 newClip : newClips) {
            if (!this.clips.contains(newClip)) {
                changed = true;
                break;
            }
        }
        return changed;
    }

    /**
     * 拆分视频
     */
    public void dispatchVideoClips(List<Clip2> videoClips) {
        // A null or empty list still calls onVideoBatch, passing null.
        if (videoClips != null && videoClips.size() > 0) {
            FilterChain chain = new FilterChain();
            for (Clip2 clip2 : videoClips) {
                if (clip2 instanceof VideoClip) {
                    VideoClip videoClip = (VideoClip) clip2;
                    // Clips with another type are skipped, and the chain is sent even if that
                    // leaves it empty.
                    if (videoClip.type == 1) { // 视频
                        PulseTransition filter = new PulseTransition(videoClip);
                        chain.addFilter(filter);
                    }
                }
            }
            if (listener != null) listener.onVideoBatch(chain);
        } else {
            if (listener != null) listener.onVideoBatch(null);
        }
    }

    /**
     * 拆分贴图
     */
    public void dispatchImageClips(List<Clip2> imageClips) {
        if (imageClips != null && imageClips.size() > 0) {
            FilterChain chain = new FilterChain();
            for (Clip2 clip2 : imageClips) {
                if (clip2 instanceof ImageClip) {
                    ImageClip imageClip = (ImageClip) clip2;
                    // Only type 1 image clips get a filter, and this chain reaches the listener
                    // through onTextBatch.
                    if (imageClip.type == 1) { // 贴图
                        FaceWarpFilter filter = new FaceWarpFilter(imageClip);
                        chain.addFilter(filter);
                    }
                }
            }
            if (listener != null) listener.onTextBatch(chain);
        } else {
            if (listener != null) listener.onTextBatch(null);
        }
    }

    /**
     * 拆分全部片段
     */
    public final void dispatchAllClips(List<Clip2> allClips) {
        // A group list stays null when no clip falls into it, and the dispatch methods treat null
        // like empty.
        List<Clip2> videoClips = null;
        List<Clip2> textClips = null;
        List<Clip2> mediaClips = null;
        if (allClips != null && allClips.size() > 0) {
            for (Clip2 clip2 : allClips) {
                if (clip2 instanceof MediaClip) {  // 媒体 1:模板 2:文本 3:表情
                    if (mediaClips == null) mediaClips = new ArrayList<>();
                    mediaClips.add(clip2);
                } else if (clip2 instanceof ImageClip) { // 贴图
                    if (textClips == null) textClips = new ArrayList<>();
                    textClips.add(clip2);
                } else if (clip2 instanceof VideoClip) { // 视频
                    if (videoClips == null) videoClips = new ArrayList<>();
                    videoClips.add(clip2);
                }
            }
        }
        // All three batch callbacks fire on each call, with null for an empty group.
        dispatchMediaClips(mediaClips);
        dispatchImageClips(textClips);
        dispatchVideoClips(videoClips);
        // 参数
        FaceInfo info = new FaceInfo();
        info.valid = false;
        info.smiling = false;
        info.blinking = false;
        info.count = -1;
        if (allClips != null && allClips.size() > 0) {
            for (Clip2 clip : allClips) {
                // Flags are ORed across clips, so one visible clip makes valid true; a null or
                // empty list keeps the starting values.
                if (clip.isVisible()) info.valid = true;
                if (clip.isLocked()) info.smiling = true;
                if (clip.isMuted()) info.blinking = true;
                // The last clip with intensity above zero wins: 3, -1, 5 gives 5, while only 0 or
                // -1 leaves -1.
                if (clip.getIntensity() > 0) {
                    info.count = clip.getIntensity();
                }
                // Start and end times are bitwise ORed into the timestamp the new FaceInfo starts
                // with; from 0, times 4 and 10 give 14.
                info.timestamp = info.timestamp | clip.getStartTime();
                info.timestamp = info.timestamp | clip.getEndTime();
            }
            notifyParams(info);
        } else {
            notifyParams(info);
        }
    }

    public void notifyParams(FaceInfo info) {
        if (listener != null) listener.onParamsChanged(info);
    }

    /**
     * 拆分媒体
     */
    public final void dispatchMediaClips(List<Clip2> mediaClips) {
        if (mediaClips != null && mediaClips.size() > 0) {
            FilterChain chain = new FilterChain();
            for (Clip2 clip2 : mediaClips) {
                if (clip2 instanceof MediaClip) {  // 媒体 1:模板 2:文本 3:表情
                    MediaClip mediaClip = (MediaClip) clip2;
                    // The type number picks both renderer and cast, so type 1 must be a
                    // CollageClip, 2 a TextClip and 3 a StickerClip, as their constructors set.
                    if (mediaClip.type == 1) { // 模板
                        CollageClip collageClip = (CollageClip) mediaClip;
                        FilterGroup filter = new FilterGroup(collageClip);
                        chain.addFilter(filter);
                    } else if (mediaClip.type == 2) { // 文本
                        TextClip textClip = (TextClip) mediaClip;
                        List<TextLine> textLines = textClip.lines;
                        // A non-null list needs at least one line, since only the first line's
                        // text, positionY and lineHeight load the texture; a null list adds no
                        // filter.
                        if (textLines != null) {
                            TextLine line = textLines.get(0);
                            ModelRenderer filter = new ModelRenderer(textClip);
                            filter.loadTexture(line.text, line.positionY, line.lineHeight);
                            chain.addFilter(filter);
                        }
                    } else if (mediaClip.type == 3) { // 表情
                        StickerClip stickerClip = (StickerClip) mediaClip;
                        BgFaceRenderer filter = new BgFaceRenderer(stickerClip);
                        chain.addFilter(filter);
                    }
                }
            }
            if (listener != null) listener.onMediaBatch(chain);
        } else {
            if (listener != null) listener.onMediaBatch((FilterChain) null);
        }
    }

    public void setClips(List<Clip2> clips) {
        // An unchanged non-empty list dispatches nothing; null or empty clears the stored clips
        // and dispatches nulls with default parameters.
        if (clips != null && clips.size() > 0) {
            if (hasClipsChanged(clips)) {
                this.clips = clips;
                dispatchAllClips(clips);
            }
        } else {
            this.clips = null;
            dispatchAllClips(null);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTextBatch(FilterChain chain);
        void onVideoBatch(FilterChain chain);
        void onMediaBatch(FilterChain chain);
        void onParamsChanged(FaceInfo info);
    }
}
