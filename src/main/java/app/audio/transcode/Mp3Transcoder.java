/*
 * Copies the audio track of an input media file over a time range into an output file as the
 * encoded sample bytes, reporting progress and the outcome to a TranscodeListener. Callers set
 * paths and range, then prepare, which checks them, opens the extractor and output stream and
 * builds an AudioTransformer with Mp3AudioListener, then start. Mp3AudioListener writes each
 * sample through outputStream and, at the end, sets idle and interrupted and calls finish, which
 * flushes and closes the file, releases the extractor and notifies. The mFinished and idle flags
 * keep start from overlapping a running copy and finish from reporting twice.
 */
package app.audio.transcode;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import app.metadata.Analytics;
import app.net.log.Logger2;
import app.util2.MediaUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class Mp3Transcoder {

    private static final String TAG = "Mp3Transcoder";

    public String mInputPath;
    public String mOutputPath;
    public long mStartTime;
    public long mEndTime;
    public AudioTransformer audioTransformer;
    /**
     * Both start true, so a fresh instance counts as not running; start clears both, the listener
     * sets idle again at the end, and finish sets mFinished.
     */
    public boolean mFinished = true;
    public boolean idle = true;
    public TranscodeListener mListener;
    /**
     * Last computed percentage, while mProgress holds the last one actually reported.
     */
    public int progressValue = 0;
    public BufferedOutputStream outputStream;
    /**
     * Created in prepare and emptied and nulled by clear.
     */
    public LinkedList<ByteBuffer> inputBuffers;
    public LinkedList<MediaCodec.BufferInfo> bufferInfos;
    public boolean prepared;
    public MediaExtractor extractor;
    public int mProgress;
    public byte[] pendingBytes;
    public Context mContext;
    public boolean interrupted = false;

    public AudioTransformer.TransformListener audioListener = new Mp3AudioListener(this);

    public Mp3Transcoder(Context context) {
        mContext = context;
    }

    /**
     * Any change of at least one percent is reported and equal values are dropped; since start
     * resets mProgress to 0, a first value of 0 is never reported.
     */
    public final synchronized void updateProgress(int progress) {
        if (Math.abs(progress - mProgress) >= 1) {
            mProgress = progress;
            Logger2.d(TAG, "Progress: " + mProgress);
            if (mListener != null) {
                mListener.onProgress(mProgress);
            }
        }
    }

    /**
     * A track of -1 leaves the format null; volume 1.0 keeps needsReencode false, so with
     * transcode unset the transformer copies samples on its extractor thread.
     */
    public final void setupTransformer(int audioTrack) {
        MediaFormat audioFormat = null;
        if (audioTrack != -1) {
            audioFormat = extractor.getTrackFormat(audioTrack);
            Logger2.d(TAG, "Copy audio, format:" + audioFormat);
            Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "audioFormat",
                    audioFormat.toString());
        }
        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "audioTrack",
                String.valueOf(audioTrack));
        audioTransformer = new AudioTransformer(extractor, audioFormat, mStartTime, mEndTime);
        audioTransformer.setListener(audioListener);
        audioTransformer.setVolume(1.0f);
        Analytics.getInstance().record(Analytics.getInstance().getDesc("key_desc_parent_transcode"), "audio",
                "," + mStartTime + "-" + mEndTime);
    }

    public final void notifyFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public final void notifyInterrupted() {
        if (mListener != null) {
            mListener.onInterrupted();
        }
    }

    /**
     * Releases the extractor and drops the buffer lists; prepare opens a fresh extractor when run
     * again.
     */
    public final void clear() {
        Logger2.d(TAG, "clear.");
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        if (inputBuffers != null) {
            inputBuffers.clear();
            inputBuffers = null;
        }

        if (bufferInfos != null) {
            bufferInfos.clear();
            bufferInfos = null;
        }
    }

    /**
     * Acts only after a start (mFinished false) and once the listener has marked the run idle, so
     * each run reports at most once; the file is flushed and closed before the listener is told.
     */
    public final synchronized void finish() {
        if (!mFinished && idle) {
            mFinished = true;
            flushOutput();
            clear();
            if (interrupted) {
                Logger2.d(TAG, "interrupted.");
                notifyInterrupted();
            } else {
                Logger2.d(TAG, "finish.");
                notifyFinish();
            }
        }
    }

    public final void openOutputFile() {
        // Opens a file only when none is open; on failure outputStream stays null, which prepare
        // treats as an output error.
        if (outputStream == null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mOutputPath);
                outputStream = new BufferedOutputStream(fos, 5 * 1024);
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    }
                    closeOutput();
                }
            }
        }
    }

    /**
     * The stream is closed afterwards even when flushing throws.
     */
    public final void flushOutput() {
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeOutput();
    }

    public final void closeOutput() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clearing the field lets openOutputFile open a new stream on a later prepare.
        outputStream = null;
    }

    /**
     * Prepare transcode.
     * @return errorCode.
     */
    public int prepare() {
        Logger2.d(TAG, "prepare start.");
        // Reset first so a failed prepare leaves start refusing to run; codes are 10000 success,
        // 10001 bad path, input or output file, 10002 bad range, 10004 no audio track.
        prepared = false;

        if (TextUtils.isEmpty(mInputPath) || TextUtils.isEmpty(mOutputPath)) {
            Logger2.d(TAG, "Prepare fail, error path");
            return 10001;
        }

        File file = new File(mInputPath);
        if (!file.exists()) {
            Logger2.d(TAG, "Prepare fail, error input file");
            return 10001;
        }

        // An empty range is accepted, e.g. start and end both 0.
        if (mStartTime < 0 || mEndTime < mStartTime) {
            Logger2.d(TAG, "Prepare fail, error time");
            return 10002;
        }

        int audioTrack = -1;
        try {
            extractor = MediaUtils.openExtractor(mInputPath);
            audioTrack = MediaUtils.selectAudioTrack(extractor);
        } catch (Exception e) {
            // An exception leaves audioTrack at -1, so it is reported as 10004.
            Logger2.e(TAG, "get audio track error:" + Log.getStackTraceString(e));
        }

        if (audioTrack == -1) {
            Logger2.d(TAG, "Prepare fail, no track");
            return 10004;
        }

        // The output file is created, and an existing file truncated, only after every input check
        // has passed.
        openOutputFile();
        if (outputStream == null) {
            Logger2.d(TAG, "Prepare fail, error output file");
            return 10001;
        }
        setupTransformer(audioTrack);

        inputBuffers = new LinkedList<>();
        bufferInfos = new LinkedList<>();

        prepared = true;
        Logger2.d(TAG, "prepare success");
        return 10000;
    }

    /**
     * Set source and dest paths
     * @param inputPath: source
     * @param outputPath: dest
     */
    public void setPaths(String inputPath, String outputPath) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
    }

    /** Transcode. */
    public void start() {
        Logger2.d(TAG, "start.");
        // start needs a successful prepare and no run already in progress.
        if (!prepared) {
            Logger2.d(TAG, "It haven't prepared before.");
            return;
        }
        if (!mFinished) {
            Logger2.d(TAG, "Transformer already in transforming.");
            return;
        }
        // Flags are set before the transformer starts, because its listener runs on another thread
        // and reads them.
        idle = false;
        mFinished = false;
        interrupted = false;

        mProgress = 0;
        audioTransformer.start();
    }

    /** Stop transcode. */
    public void stop() {
        Logger2.d(TAG, "stop.");
        // Only a running copy is stopped; the outcome arrives later through finish with
        // interrupted set.
        if (!idle && audioTransformer != null) {
            audioTransformer.stop();
        }
    }

    /**
     * Set transcode time range in microseconds
     * @param start : start time in microseconds
     * @param end : end time in microseconds
     */
    public void setRange(long start, long end) {
        // Microseconds; checked only in prepare, and the transformer keeps the values it got
        // there, while the progress percentage reads these fields on every sample.
        mStartTime = start;
        mEndTime = end;
    }

    /**
     * Set finish listener
     * @param listener : TranscodeListener
     */
    public void setListener(TranscodeListener listener) {
        mListener = listener;
    }

    /** Listener for Transcode. */
    public interface TranscodeListener {

        void onFinish();

        void onProgress(int percent);

        void onInterrupted();
    }

    /**
     * Static accessors from here on are the ones Mp3AudioListener uses to reach private state;
     * each setter returns the value it stored.
     */
    public static byte[] setPendingBytes(Mp3Transcoder obj, byte[] pendingBytes)
    {
        obj.pendingBytes = pendingBytes;
        return pendingBytes;
    }

    public static byte[] getPendingBytes(Mp3Transcoder obj)
    {
        return obj.pendingBytes;
    }

    public static BufferedOutputStream getOutputStream(Mp3Transcoder obj)
    {
        return obj.outputStream;
    }

    public static int getProgressValue(Mp3Transcoder obj)
    {
        return obj.progressValue;
    }

    public static void invokeUpdateProgress(Mp3Transcoder obj, int progressValue)
    {
        obj.updateProgress(progressValue);
    }

    public static int setProgressValue(Mp3Transcoder obj, int progressValue)
    {
        obj.progressValue = progressValue;
        return progressValue;
    }

    public static long getEndTime(Mp3Transcoder obj)
    {
        return obj.mEndTime;
    }

    public static long getStartTime(Mp3Transcoder obj)
    {
        return obj.mStartTime;
    }

    public static boolean setInterrupted(Mp3Transcoder obj, boolean interrupted)
    {
        obj.interrupted = interrupted;
        return interrupted;
    }

    public static void invokeFinish(Mp3Transcoder obj)
    {
        obj.finish();
    }

    /**
     * Writes idle, so true marks the run as no longer active.
     */
    public static boolean setStopped(Mp3Transcoder obj, boolean done)
    {
        obj.idle = done;
        return done;
    }
}
