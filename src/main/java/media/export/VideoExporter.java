/*
 * Chooses and runs one export pipeline for a source video: a plain copy with metadata, a trim-only
 * or effects Mp4Transcoder, a reverse Mp4ReverseTranscoder, or a VideoTranscoder for a slow or
 * repeat effect. Setters fill in fields first, then startExport picks the branch. Each transcoder
 * pipeline writes to tempPath, and one of the three forwarder listeners turns that file into
 * outputPath by writing metadata and deleting the temp file, then relays progress, stop, error and
 * success to the ExportListener. writeMetadata falls back to a plain copy when writing fails.
 */
package media.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import media.filter.LookupType;
import app.gl.filter.BitmapTextureRenderer;
import d.m.a.log.LoggerHolder;
import d.m.a.n.transcode.Mp4ReverseTranscoder;
import d.m.a.n.f.model.PlaybackConfig;
import d.m.a.n.f.model.Timestamp;
import app.audio.transcode.Mp4Transcoder;
import app.audio.transcode.VideoTranscoder;
import app.metadata.Analytics;
import app.metadata.MetadataWriter;
import app.util.FileUtils;

import java.io.File;

public class VideoExporter {

    public Context mContext;
    public int mConstantWidth;
    public int mConstantHeight;

    public interface ExportListener {

        /**
         * hasEffects is false only for the plain-copy branch of startExport.
         */
        void onStart(boolean hasEffects);

        void onError();

        void onProgress(int progress);

        void onStop();

        void onSuccess(String videoPath);
    }

    /**
     * 输出文件地址
     */
    public String outputPath;

    /**
     * 原始视频文件路径
     */
    public String sourcePath;

    /**
     * 输出临时文件
     */
    public String tempPath;

    /** 添加循环特效 */
    public PlaybackConfig repeatEffect = null;

    /** 添加慢动作特效 */
    public Timestamp slowEffect = null;

    public Mp4Transcoder mediaExporter;
    public Mp4ReverseTranscoder reverseExporter;
    public VideoTranscoder effectTranscoder;

    /**
     * 滤镜
     */
    public LookupType effectMode = LookupType.NONE;
    /**
     * Counts as an effect in startExport only while it is not recycled.
     */
    public Bitmap lookupBitmap;

    public Bitmap overlayBitmap;
    public BitmapTextureRenderer filter;
    public String audioPath;

    /**
     * 背景音乐
     */
    public MusicClip musicClip;

    public float volume = 1.0f;
    public float musicVolume = 1.0f;

    public ExportListener mListener;
    public int bitrate = 4000;

    public int mMaxWidth = 360;
    public int mMaxHeight = 640;
    public int mRotate;
    public boolean keepOriginalAudio = false;
    public long mStartTime = 0; //裁剪开始时间
    /**
     * Together with a start of 0 or less, Long.MAX_VALUE here means no trim in startExport.
     */
    public long mEndTime = Long.MAX_VALUE; //裁剪结束时间
    public boolean reverse;

    public VideoExporter(Context context) {
        this.mContext = context;
    }

    public static String getTempPath(VideoExporter exporter) {
        return exporter.tempPath;
    }

    public static String getOutputPath(VideoExporter exporter) {
        return exporter.outputPath;
    }

    public static ExportListener getListener(VideoExporter exporter) {
        return exporter.mListener;
    }

    public static void deleteOutputStep(VideoExporter exporter) {
        exporter.deleteOutputFile();
    }

    public static void applyMetadata(VideoExporter exporter, String inputPath, String outputPath) {
        exporter.writeMetadata(inputPath, outputPath);
    }

    /**
     * Field initializers pass this before the constructor body runs; the forwarders only store the
     * reference.
     */
    public VideoTranscoder.TranscodeListener decodeListener = new ExportListenerForwarder(this);

    public Mp4ReverseTranscoder.TranscodeListener reverseListener = new ExportProgressForwarder(this);

    public Mp4Transcoder.Listener exportListener = new ExportMixerForwarder(this);

    /**
     * 设置输出视频文件路径
     */
    public void setOutputPath(String path) {
        this.outputPath = path;
        // Example: out.mp4 gives out.mp4.tmp, the file each transcoder writes before metadata is
        // applied.
        this.tempPath = path + ".tmp";
    }

    /**
     * 设置原视频文件路径
     */
    public void setSourcePath(String path) {
        this.sourcePath = path;
    }

    public void setLookup(Bitmap bitmap) {
        this.lookupBitmap = bitmap;
    }

    public void setAudioPath(String path) {
        this.audioPath = path;
    }

    public void setMusicClip(String filePath, long startTime, long endTime, long maxTime) {
        // A null path leaves any earlier clip in place; the clip takes the musicVolume current at
        // this call, and setMusicVolume updates it later.
        if (filePath != null) {
            musicClip = new MusicClip();
            musicClip.filePath = filePath;
            musicClip.startTime = startTime;
            musicClip.endTime = endTime;
            musicClip.maxTime = maxTime;
            musicClip.volume = musicVolume;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setMusicVolume(float volume) {
        this.musicVolume = volume;
        if (this.musicClip != null) {
            musicClip.volume = musicVolume;
        }
    }

    public void setListener(ExportListener listener) {
        this.mListener = listener;
    }

    public void setConstantSize(int width, int height) {
        mConstantWidth = width;
        mConstantHeight = height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setRotate(int angle) {
        this.mRotate = angle;
    }

    public void setMaxSize(int width, int height) {
        this.mMaxWidth = width;
        this.mMaxHeight = height;
    }

    public void setKeepOriginalAudio(boolean originalAudio) {
        keepOriginalAudio = originalAudio;
    }

    /**
     * 设置裁剪时间
     */
    public void setTimeRange(long startTime, long endTime) {
        // Negative values are ignored and keep the earlier value.
        if (startTime >= 0) {
            mStartTime = startTime;
        }

        if (endTime >= 0) {
            mEndTime = endTime;
        }
    }

    /**
     * Branch priority: empty source is an error, then reverse, then any effect, then slow
     * motion, then repeat, then trim-only or a plain copy. When slow and repeat are both set with
     * no other effect, only slow runs.
     */
    public void startExport() {
        if (TextUtils.isEmpty(sourcePath)) {
            if (mListener != null) mListener.onError();
            return;
        }

        if (reverse) {
            startReverseExport();
            return;
        }

        // Any lookup bitmap, overlay, filter, music, non-unit volume, audio path or rotation sends
        // the export through the full transcoder, which also receives the slow and repeat effects.
        if ((lookupBitmap != null && !lookupBitmap.isRecycled()) || overlayBitmap != null || filter != null || musicClip != null || volume != 1.0f || !TextUtils.isEmpty(audioPath) || 0 != mRotate) {
            startEffectsExport();
        } else if (slowEffect != null) { // 应用慢动作特效
            startSlowEffect(sourcePath);
        } else if (repeatEffect != null) { // 应用循环特效
            startRepeatEffect(sourcePath);
        } else {
            // No trim: start at 0 or below and end still at Long.MAX_VALUE.
            if(mStartTime <= 0 && mEndTime == Long.MAX_VALUE){
                if (mListener != null) {
                    mListener.onStart(false);
                }

                //未使用滤镜且未裁剪，无需转码，直接写入目标路径
                writeMetadata(sourcePath, outputPath);

                // Success is reported synchronously here, without a temp file or forwarder.
                if (mListener != null) {
                    mListener.onSuccess(outputPath);
                }

            }else{
                // Trim-only export through Mp4Transcoder, with no filters or mixing set.
                startMediaExport();

            }

        }

    }

    public final void startMediaExport(){
        mediaExporter = new Mp4Transcoder(mContext);

        mediaExporter.setPaths(sourcePath, tempPath);
        mediaExporter.setMaxBitrate(bitrate);

        mediaExporter.setListener(exportListener);
        mediaExporter.setTimeRange(mStartTime, mEndTime);
        mediaExporter.setMaxSize(mMaxWidth, mMaxHeight);

        // Only a prepare() result of 10000 starts the transcoder; any other value reports onError
        // and nothing starts.
        if (mediaExporter.prepare() == 10000) {
            mediaExporter.start();
            if (mListener != null) {
                mListener.onStart(true);
            }
        } else {
            if (mListener != null) mListener.onError();
        }

    }

    public final void startEffectsExport() {
        mediaExporter = new Mp4Transcoder(mContext);
        mediaExporter.setPaths(sourcePath, tempPath);
        mediaExporter.setMaxBitrate(bitrate);

        mediaExporter.setListener(exportListener);

        // 滤镜相关
        mediaExporter.setLookupTable(lookupBitmap);
        mediaExporter.setOverlay(filter);
        mediaExporter.setTimeRange(mStartTime, mEndTime);
        mediaExporter.setMaxSize(mMaxWidth, mMaxHeight);
        mediaExporter.setConstantSize(mConstantWidth, mConstantHeight);
        mediaExporter.setRotate(mRotate);
        // 混音相关
        mediaExporter.setMusic(musicClip);
        mediaExporter.setVolume(volume);
        mediaExporter.setHighProfile(keepOriginalAudio);
        mediaExporter.setEditText(audioPath);
        //慢动作效果
        mediaExporter.setSlowEffect(slowEffect);
        //循环播放效果
        mediaExporter.setRepeatEffect(repeatEffect);
        if (mediaExporter.prepare() == 10000) {
            mediaExporter.start();
            if (mListener != null) {
                mListener.onStart(true);
            }
        } else {
            if (mListener != null) mListener.onError();
        }
    }

    /**
     * Passes bitrate, lookup bitmap, overlay renderer, music and volume; trim, size, rotation and
     * the slow and repeat settings are not given to the reverse transcoder.
     */
    public final void startReverseExport() {
        reverseExporter = new Mp4ReverseTranscoder(mContext);
        reverseExporter.setPaths(sourcePath, tempPath);
        reverseExporter.setBitrate(bitrate);

        reverseExporter.setListener(reverseListener);

        reverseExporter.setLookupBitmap(lookupBitmap);
        reverseExporter.setOverlayRenderer(filter);

        reverseExporter.setBackgroundMusic(musicClip);
        reverseExporter.setVolume(volume);

        if (reverseExporter.prepare() == 10000) {
            reverseExporter.start();
            if (mListener != null) {
                mListener.onStart(true);
            }
        } else {
            if (mListener != null) mListener.onError();
        }
    }

    /**
     * 添加循环特效
     */
    public final void startRepeatEffect(String sourcePath) {
        // No prepare check here: the transcoder starts at once, onStart(true) follows, and the
        // result arrives through decodeListener.
        effectTranscoder = new VideoTranscoder(sourcePath, tempPath);
        effectTranscoder.setRepeatEffect(repeatEffect);
        effectTranscoder.setListener(decodeListener);
        effectTranscoder.start();

        if (mListener != null) {
            mListener.onStart(true);
        }
    }

    /**
     * 添加慢动作特效
     */
    public final void startSlowEffect(String sourcePath) {
        effectTranscoder = new VideoTranscoder(sourcePath, tempPath);
        effectTranscoder.setSlowEffect(slowEffect);
        effectTranscoder.setListener(decodeListener);
        effectTranscoder.start();

        if (mListener != null) {
            mListener.onStart(true);
        }
    }

    /**
     * 写入视频描述信息
     */
    public final void writeMetadata(String inputPath, String outputPath) {
        MetadataWriter writer = new MetadataWriter();
        try {
            // Writes from inputPath to outputPath together with the Analytics metadata.
            writer.write(mContext,inputPath, outputPath, Analytics.getInstance().getMetadata());
        } catch (Exception e) {
            // 写入失败时直接复制原文件
            File tempFile = new File(inputPath);
            File outputFile = new File(outputPath);
            // Any partly written output is deleted before the input is copied over it.
            outputFile.delete();
            FileUtils.copyFile(tempFile, outputFile);

            Log.e("LfMedia", Log.getStackTraceString(e));
            LoggerHolder.getInstance().getLogger().log("garbeto_sdk", "action", "add_metadata", "message", Log.getStackTraceString(e));
        }
    }

    /**
     * 删除生成的输出文件
     */
    public final void deleteOutputFile() {
        // A null or empty path makes this a no-op.
        if (TextUtils.isEmpty(outputPath)) {
            return;
        }
        File outFile = new File(outputPath);
        if (outFile.exists()) {
            outFile.delete();
        }
    }

}
