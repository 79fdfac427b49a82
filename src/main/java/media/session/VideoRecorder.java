/*
 * Records short videos in segments, optionally applies speed change afterwards, and merges them
 * into one final file. Camera capture goes through LfMediaManager into an Mp4Processor, which
 * writes one file per segment. When transcode is on, an AudioSpeedPlayer produces the
 * time-stretched audio and supplies the timestamps. combineSegments merges the segment files, and
 * prepareOutput chooses an audio source and runs a MediaTranscoder into the save path. Listener
 * and task objects created here call back in through the static accessors at the end, so all
 * recorder state is shared through this one instance.
 */
package media.session;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import camera.holder.CameraStateListener;
import camera.holder.LfMediaManager;
import media.config.CameraConfig;
import media.config.VideoConfig;
import media.filter.LookupType;
import app.graphics.callback.ReadyCallback;
import d.m.a.mux.Mp4Processor;
import app.gl.CameraPreview;
import d.m.a.preview.RecorderCallback;
import app.video.render.AmbientLightSensor;
import app.video.render.BeautyRenderer;
import app.video.render.MediaController;
import app.video.render.VideoRenderer;
import app.audio.codec.AudioExtractor;
import app.audio.codec.AudioSpeedPlayer;
import app.video.combine.VideoCombiner;
import media.model.MediaInfo;
import d.m.a.n.f.timing.TimestampSource;
import app.audio.transcode.AudioMixer;
import app.audio.transcode.MediaTranscoder;
import app.util2.FileUtils2;
import app.util2.HandlerPoster;
import app.util2.ResettableMapCache;
import app.graphics.callback.BitmapPairCallback;
import app.face.FaceDetector;
import app.media.model.Clip2;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 短视频录制<br>
 * 分段录制<br>
 * 支持后期变速<br>
 * 最终产物合成<br>
 */
public class VideoRecorder implements TimestampSource {

    /**
     * Reported through onError when init cannot create a temp audio path or startRecording gets an
     * empty file name.
     */
    private static final int ERROR_PATH_NULL = 7;

    private Context mContext;

    /**
     * Bound to the main looper, so results posted by postResult reach the listener on the UI
     * thread; release drops any still pending.
     */
    private HandlerPoster mHandler;

    /**
     * 最大时长 ms
     */
    private long maxDuration = 60000;

    /**
     * Limit that init copies into maxDuration before every first segment.
     */
    private long configuredMaxDuration = 60000;

    /**
     * 当前已录时长
     */
    private long mDuration;
    /**
     * 当前已录段已用时长
     */
    private long elapsed;

    /**
     * Camera音频视频录制
     */
    private LfMediaManager cameraController;

    /**
     * 相机预览
     */
    private CameraPreview renderHolder;

    /**
     * 分段文件录制
     */
    private Mp4Processor audioRecorder;

    /**
     * 添加音乐后进行变速合并
     */
    private AudioSpeedPlayer player;

    private MediaTranscoder transcoder;

    private VideoCombiner combiner;

    /**
     * 已录分段
     */
    private LinkedList<MediaInfo> segments;

    /**
     * 当前录制段
     */
    private MediaInfo currentSegment;

    /**
     * 结果回调
     */
    private RecordListener mListener;

    /**
     * 是否正在录制
     */
    private boolean recording;

    /**
     * 是否需要后期变速
     */
    private boolean transcode;

    /**
     * 变速倍数
     */
    private float mSpeed;

    /**
     * 有背景音乐时，首先用于变速处理的输入源
     */
    private String sourcePath;

    /**
     * 使用Player进行变速处理的输出路径
     */
    private String tempPath;

    /**
     * 分段合并的输出路径
     */
    private String outputPath;

    /**
     * 最后叠加背景音乐后的视频输出路径
     */
    private String savePath;

    /**
     * 背景音乐路径
     */
    private String audioPath = null;

    /**
     * 背景音乐提取的音频输出路径
     */
    private String bgmOutputPath = null;

    /**
     * 叠加素材路径
     */
    private String overlayPath;

    /**
     * Read only through getLastTime by the helper classes; this class never writes it.
     */
    private long lastTime = 0;

    private long lastPosition;

    /**
     * 是否需要从头开始
     */
    private boolean freshStart = true;

    private AudioMixer overlayProcessor;

    /**
     * Passed to the player in the constructor and again in init, so a setLooping call takes effect
     * at the next init.
     */
    private boolean looping = false;

    /**
     * Set by requestStop while a recording is started, so the actual stop can be done later by the
     * code that reads isStopPending.
     */
    private boolean stopPending;
    /**
     * Callback held with stopPending until the deferred stop runs; cleared when requestStop stops
     * right away.
     */
    private StopCallback stopCallback;
    /**
     * Set by startRecording and cleared by release; requestStop uses it to choose a deferred or an
     * immediate stop.
     */
    private boolean started;

    public void onSavePathChanged(String path) {
    }

    /**
     * Each helper gets this instance and reaches private state through the static accessors below.
     */
    private AudioSpeedPlayer.CompleteListener playerListener = new MuxCompleteListener(this);

    private VideoCombiner.CombineListener combineListener = new SegmentListener(this);

    private MediaTranscoder.TranscodeListener transcodeListener = new ProcessorCallback(this);

    private CameraStateListener cameraListener = new RecorderListener(this);

    private Mp4Processor.ProgressListener audioListener = new MuxerProgressListener(this);


    /**
     * Wires capture so that camera frames go to audioRecorder, which records segment files. The
     * handler is bound to the main looper, so the constructor needs only a Context and no Looper
     * of its own.
     */
    public VideoRecorder(Context context) {
        mContext = context;
        cameraController = new LfMediaManager();
        cameraController.init(mContext);
        cameraController.setRecordListener(cameraListener);
        audioRecorder = new Mp4Processor();
        audioRecorder.setListener(audioListener);
        cameraController.setMediaSink(audioRecorder);
        segments = new LinkedList<>();
        player = new AudioSpeedPlayer();
        player.setLooping(looping);
        combiner = new VideoCombiner();
        mHandler = new HandlerPoster(Looper.getMainLooper());

        overlayProcessor = new AudioMixer(context);
    }

    /**
     * Returns null when FileUtils2 cannot create the file; callers treat an empty path as an
     * error.
     */
    private String createTempAacPath() {
        File file = FileUtils2.createAacFile(mContext);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private String createVideoFilePath() {
        File file = FileUtils2.createVideoFile(mContext);
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 清空所有已录制片段
     */
    public void clearSegments() {
        if (recording) {
            return;
        }
        while (segments.size() > 0) {
            popSegment(false);
        }
        BeautyRenderer renderer = renderHolder.getRenderer();
        if (renderer instanceof MediaController) {
            ((MediaController) renderer).replay();
        }
    }


    /**
     * Removes the newest segment and seeks the renderer to the new end. Returns false while
     * recording or when nothing is recorded.
     */
    public boolean undoLastSegment() {
        return popSegment(true);
    }

    /**
     * init runs only before the first segment of a session; later segments reuse the player and
     * paths already set up.
     */
    private boolean initIfNeeded() {
        if (isSegmentsEmpty()) {
            return init();
        }
        return true;
    }

    /**
     * 删除最后段
     */
    private boolean popSegment(boolean seekRenderer) {
        if (recording) {
            return false;
        }
        if (segments.size() == 0) {
            return false;
        }
        MediaInfo last = segments.removeLast();
        FileUtils2.deleteFile(last.filePath);
        mDuration -= last.duration;
        elapsed -= last.duration;
        if (segments.size() == 0 && mListener != null) {
            mListener.onSegmentsCleared();
        }
        if (transcode) {
            player.seekTo(mDuration);
        }
        if (seekRenderer) {
            BeautyRenderer renderer = renderHolder.getRenderer();
            if (renderer instanceof MediaController) {
                ((MediaController) renderer).seekTo(mDuration);
            }
        }
        return true;
    }

    public int getSegmentCount() {
        if (segments != null) {
            return segments.size();
        } else {
            return 0;
        }
    }

    public void setTranscode(boolean transcode) {
        this.transcode = transcode;
    }

    /**
     * Returns a copy, so callers cannot change the recorder's own list.
     */
    public List<MediaInfo> getSegmentList() {
        List<MediaInfo> list = new ArrayList<>();
        list.addAll(segments);
        return list;
    }

    private boolean isSegmentsEmpty() {
        return segments.size() == 0;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Deletes the previous final file before asking for a new path, so a repeated combine does not
     * leave old results. It reports error 14 if neither the listener nor FileUtils2 supplies a
     * path.
     */
    private void prepareOutput() {
        //重新生成最终合成路径
        FileUtils2.deleteFile(savePath);
        if (mListener != null) {
            savePath = mListener.requestSavePath();
        }
        if (TextUtils.isEmpty(savePath)) {
            savePath = createVideoFilePath();
        }
        if (TextUtils.isEmpty(savePath)) {
            if (mListener != null) {
                mListener.onCombineError(14);
            }
        } else {
            // In transcode mode, or with no background music, the audio source is the player's
            // output file.
            if (transcode || TextUtils.isEmpty(audioPath)) {
                startTranscoder(player.getOutputPath());
            } else {
                // Otherwise the music track is extracted to a temp AAC file.
                // ConcatCompleteListener handles completion. If check() is nonzero, the music file
                // is passed to the transcoder as it is, without extraction.
                bgmOutputPath = createTempAacPath();
                AudioExtractor audioExtractor = new AudioExtractor(audioPath, bgmOutputPath);
                audioExtractor.setCompletionListener(new ConcatCompleteListener(this));
                if (audioExtractor.check() != 0) {
                    startTranscoder(audioPath);
                } else {
                    audioExtractor.start();
                }
            }
        }
    }

    /**
     * Takes the audio source path; the merged video comes from outputPath and the result goes to
     * savePath. Progress and completion are reported to transcodeListener.
     */
    private void startTranscoder(String path) {
        transcoder = new MediaTranscoder(path, outputPath, savePath);
        transcoder.setListener(transcodeListener);
        transcoder.start();
    }

    /**
     * Reports error 11 when there are no segments or the target path is empty. The old merge
     * output is deleted before outputPath is replaced, even when the new path is then rejected.
     */
    public void combineSegments(String outPutPath) {
        if (segments.size() == 0) {
            if (mListener != null) {
                mListener.onCombineError(11);
            }
            return;
        }
        LinkedList<String> pathList = new LinkedList<>();
        for (MediaInfo segment : segments) {
            pathList.add(segment.filePath);
        }
        FileUtils2.deleteFile(outputPath);
        outputPath = outPutPath;
        if (TextUtils.isEmpty(outputPath)) {
            if (mListener != null) {
                mListener.onCombineError(11);
            }
            return;
        }
        combiner.setInputPaths(pathList);
        combiner.setOutputPath(outputPath);
        // In transcode mode the second track flag is false, as in init, which enables camera
        // recording with the second flag false; the audio is supplied later from the player's
        // output.
        if (transcode) {
            combiner.setTracks(true, false);
        } else {
            combiner.setTracks(true, true);
        }
        combiner.setListener(combineListener);
        // combine() runs only when prepare returns 0; any other code goes to onCombineError
        // unchanged.
        int error = combiner.prepare();
        if (error == 0) {
            combiner.combine();
        } else {
            if (mListener != null) {
                mListener.onCombineError(error);
            }
        }
    }

    public void setSourcePath(String path) {
        sourcePath = path;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Without transcode the recorded milliseconds become microseconds: mDuration 2500 gives
     * 2,500,000. With transcode the player's own clock is used.
     */
    @Override
    public long getPts() {
        if (transcode && player != null) {
            return player.getPts();
        }
        return mDuration * 1000;
    }

    /**
     * Resets the shared cache and applies configuredMaxDuration. In transcode mode, a fresh start
     * replaces the temp output file. An empty path reports error 7 and a failed player check
     * reports error 4, and both return false so startRecording does not start capture.
     */
    public boolean init() {
        ResettableMapCache.getInstance().reset();
        if (transcode) {
            if (freshStart) {
                FileUtils2.deleteFile(tempPath);
                tempPath = createTempAacPath();
            }
            if (TextUtils.isEmpty(tempPath)) {
                if (mListener != null) {
                    mListener.onError(ERROR_PATH_NULL);
                }
                return false;
            }
            player.setDataSource(sourcePath);
            player.setOutputPath(tempPath);
            player.setTranscode(true);
            // Overwrite follows freshStart, so a fresh session replaces the temp file's contents.
            player.setOverwrite(freshStart);
            player.setLooping(looping);
            int error = player.check();
            if (error != 0) {
                if (mListener != null) {
                    mListener.onError(4);
                }
                return false;
            }
            maxDuration = configuredMaxDuration;
            cameraController.setRecordEnabled(true, false);
            player.setComplexCompressCallback(playerListener);
        } else {
            maxDuration = configuredMaxDuration;
            cameraController.setRecordEnabled(true, true);
        }
        return true;
    }

    /**
     * 暂停渲染
     */
    public void onPause() {
        if (renderHolder != null && renderHolder.getRenderer() instanceof VideoRenderer) {
            ((VideoRenderer) renderHolder.getRenderer()).pause();
        }
        AmbientLightSensor.getInstance().stop();
    }

    public void onResume() {
        if (renderHolder != null && renderHolder.getRenderer() instanceof VideoRenderer) {
            ((VideoRenderer) renderHolder.getRenderer()).resume();
        }
        AmbientLightSensor.getInstance().startListening(mContext);
    }

    /**
     * 所有资源回收
     */
    public void release() {
        if (renderHolder != null && renderHolder.getRenderer() instanceof MediaController) {
            ((MediaController) renderHolder.getRenderer()).stop();
        }
        mHandler.removeCallbacksAndMessages(null);
        FileUtils2.deleteFile(tempPath);
        FileUtils2.deleteFile(bgmOutputPath);
        combiner.cancel();
        if (transcoder != null) {
            transcoder.stop();
        }
        cameraController.stop();
        cameraController.release();
        player.release();
        freshStart = true;
        started = false;
        clearSegments();
        FaceDetector.getInstance().release();
        AmbientLightSensor.getInstance().stop();
    }

    /**
     * With no overlay or no record config, the video goes straight to the listener. Otherwise it
     * is mixed into a new file at the record config's width, height and bitrate, and
     * CopyFileCallback keeps the original path.
     */
    private void processOverlay(String videoPath) {
        VideoConfig config = cameraController.getRecordConfig();
        if (TextUtils.isEmpty(overlayPath) || config == null) {
            postResult(videoPath);
        } else {
            String outputPath = createVideoFilePath();
            overlayProcessor.setCallback(new CopyFileCallback(this, videoPath));
            overlayProcessor.mix(videoPath, overlayPath, outputPath, config.width, config.height, config.bitrate);
        }
    }

    /**
     * Delivery goes through the main-thread handler, so PathNotifyTask runs on the UI thread.
     */
    private void postResult(final String path) {
        mHandler.post(new PathNotifyTask(this, path));
    }

    public void setBeauty(boolean open) {
        cameraController.setBeauty(open);
    }

    public void setEffects(List<Clip2> list) {
        cameraController.setFaceItems(list);
    }

    public void setEyeIntensitys(float intensity) {
        cameraController.setEyeIntensitys(intensity);
    }

    public void setFaceGuassIntensitys(float guassIntensitys) {
        cameraController.setFaceGuassIntensitys(guassIntensitys);
    }

    public void setFaceTinyIntensitys(float tinyIntensitys) {
        cameraController.setFaceTinyIntensitys(tinyIntensitys);
    }

    public void setFilterType(LookupType type) {
        cameraController.setFilterType(type);
    }

    public void setLookup(Bitmap bitmap) {
        cameraController.setLookup(bitmap);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setLowBeauty(boolean level) {
        cameraController.setLowBeauty(level);
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setStickerPath(String path) {
        cameraController.setStickerPath(path);
    }

    public void switchCamera() {
        cameraController.switchCamera();
    }

    public void switchLight() {
        cameraController.switchLight();
    }

    public void setMirrored(boolean mirror) {
        cameraController.setMirror(mirror);
    }

    /**
     * 启动录制
     */
    public void startRecording(String saveName) {
        if (TextUtils.isEmpty(saveName)) {
            if (mListener != null) {
                mListener.onError(ERROR_PATH_NULL);
            }
            return;
        }
        if (!initIfNeeded()) {
            return;
        }
        audioRecorder.setFilePath(saveName);
        // The player gets the inverse of the camera speed: mSpeed 2 sets the player to 0.5, while
        // the camera gets 2.
        if (transcode) {
            player.setSpeed(1 / mSpeed);
        }
        currentSegment = new MediaInfo();
        currentSegment.filePath = saveName;

        cameraController.setSpeed(mSpeed);
        cameraController.start();
        recording = true;
        BeautyRenderer renderer = renderHolder.getRenderer();
        if (renderer instanceof VideoRenderer) {
            // A VideoRenderer replays from the start for the first segment and continues with
            // start() for later ones.
            if (segments == null || segments.size() <= 0) {
                ((VideoRenderer) renderer).replay();
            } else {
                ((VideoRenderer) renderer).start();
            }
        } else if (renderer instanceof MediaController) {
            ((MediaController) renderer).start();
        }
        started = true;
    }

    public void setRecordConfig(VideoConfig config) {
        cameraController.setConfig(config);
    }


    public void setCameraConfig(CameraConfig config) {
        cameraController.setCameraParams(config);
    }

    /**
     * 绑定相机预览视图
     */
    public void setRenderView(CameraPreview renderView) {
        renderHolder = renderView;
        cameraController.bindRenderView(renderView);
    }

    public void setBitmapCallback(BitmapPairCallback callback) {
        cameraController.setBitmapPairCallback(callback);
    }

    public void setReadyCallback(ReadyCallback callback) {
        cameraController.setReadyCallback(callback);
    }

    public void setStateListener(RecorderCallback callback) {
        cameraController.setCameraListenerTarget(callback);
    }


    /**
     * While a recording has started, the stop is only flagged and its callback stored for later.
     * Otherwise it pauses and notifies at once and clears any flag left over.
     */
    public void requestStop(StopCallback callback) {
        if (started) {
            stopPending = true;
            stopCallback = callback;
        } else {
            pauseAndNotify(callback);
            stopPending = false;
            stopCallback = null;
        }
    }

    /**
     * Pauses the player in transcode mode and a MediaController renderer, then stops the camera.
     * The callback always receives true; no failure is reported here.
     */
    private void pauseAndNotify(StopCallback callback) {
        if (transcode) {
            player.pause();
        }
        BeautyRenderer beautyRenderer = renderHolder.getRenderer();
        if (beautyRenderer instanceof MediaController) {
            MediaController mediaController = (MediaController) beautyRenderer;
            mediaController.pause();
        }
        cameraController.stop();
        if (callback != null) {
            callback.onStopped(true);
        }
    }

    public void initSdk(Context c, String projectName, String authCode) {
        FaceDetector.getInstance().loadModel(c, projectName, authCode);
    }

    public void setListener(RecordListener listener) {
        mListener = listener;
    }

    public boolean isCameraReady() {
        return cameraController.isCameraReady();
    }

    public boolean isRendererRecording() {
        return cameraController.isRendererRecording();
    }

    public interface StopCallback {
        void onStopped(boolean success);
    }

    // Accessors for the recorder's listener and task classes.

    public static String getAudioPath(VideoRecorder r) { return r.audioPath; }
    public static Mp4Processor getAudioRecorder(VideoRecorder r) { return r.audioRecorder; }
    public static String getBgmOutputPath(VideoRecorder r) { return r.bgmOutputPath; }
    public static long getCurrentDuration(VideoRecorder r) { return r.mDuration; }
    public static void setDuration(VideoRecorder r, long duration) { r.mDuration = duration; }
    public static MediaInfo getCurrentSegment(VideoRecorder r) { return r.currentSegment; }
    public static long getElapsed(VideoRecorder r) { return r.elapsed; }
    public static void setElapsed(VideoRecorder r, long elapsed) { r.elapsed = elapsed; }
    public static HandlerPoster getHandler(VideoRecorder r) { return r.mHandler; }
    public static long getLastPosition(VideoRecorder r) { return r.lastPosition; }
    public static long getLastTime(VideoRecorder r) { return r.lastTime; }
    public static RecordListener getListener(VideoRecorder r) { return r.mListener; }
    public static long getMaxDuration(VideoRecorder r) { return r.maxDuration; }
    public static String getOutputPath(VideoRecorder r) { return r.outputPath; }
    public static AudioSpeedPlayer getPlayer(VideoRecorder r) { return r.player; }
    public static String getSavePath(VideoRecorder r) { return r.savePath; }
    public static LinkedList<MediaInfo> getSegments(VideoRecorder r) { return r.segments; }
    public static StopCallback getStopCallback(VideoRecorder r) { return r.stopCallback; }
    public static void invokePostResult(VideoRecorder r, String path) { r.postResult(path); }
    public static void invokeProcessOverlay(VideoRecorder r, String videoPath) { r.processOverlay(videoPath); }
    public static void invokeStartTranscode(VideoRecorder r, String path) { r.startTranscoder(path); }
    /**
     * Runs the immediate stop path that requestStop otherwise defers while a recording is started.
     */
    public static void invokeStop(VideoRecorder r, StopCallback callback) { r.pauseAndNotify(callback); }
    public static boolean isStopPending(VideoRecorder r) { return r.stopPending; }
    public static void setStopPending(VideoRecorder r, boolean pending) { r.stopPending = pending; }
    public static boolean isTranscode(VideoRecorder r) { return r.transcode; }
    /**
     * Starts the output stage; the helper classes call it once segment combining has finished.
     */
    public static void prepareOutputFor(VideoRecorder r) { r.prepareOutput(); }
    public static void setRecording(VideoRecorder r, boolean recording) { r.recording = recording; }
    public static void setStarted(VideoRecorder r, boolean started) { r.started = started; }
}
