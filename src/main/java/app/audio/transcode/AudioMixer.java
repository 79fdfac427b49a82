/*
 * Mixes a background audio file into a video by handing both paths to a VideoExporter with fixed
 * volume levels and relaying its outcome to a MixCallback. The ForwardingListener made with this
 * mixer looks up mCallback each time the exporter reports, so the callback in place at that moment
 * receives the result.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.content.Context;

import media.export.VideoExporter;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class AudioMixer {

    public Context mContext;
    public VideoExporter engine;
    public VideoExporter.ExportListener engineListener = new ForwardingListener(this);
    public MixCallback mCallback;

    public interface MixCallback {
        void onSuccess(String filePath);

        void onFailed();
    }

    /**
     * Keeps the application context rather than the one passed in; a null context throws a
     * RuntimeException at once.
     */
    public AudioMixer(Context context) {
        if (context == null) {
            throw new RuntimeException(AudioMixer.class.getName() + "  context is null");
        }
        mContext = context.getApplicationContext();
    }

    /**
     * Static accessor through which ForwardingListener reaches the current callback.
     */
    public static MixCallback getCallback(AudioMixer obj)
    {
        return obj.mCallback;
    }

    public void setCallback(MixCallback callback) {
        mCallback = callback;
    }

    /**
     * Each call replaces engine with a new exporter; the video's own sound is set to 0.8 and the
     * music to 0.2 before export starts with engineListener attached.
     */
    public void mix(String videoPath, String audioPath, String outVideoPath, int maxWidth, int
            maxHeight, int bit) {
        engine = new VideoExporter(mContext);
        engine.setSourcePath(videoPath);
        engine.setOutputPath(outVideoPath);
        engine.setVolume(0.8f);
        engine.setMaxSize(maxWidth, maxHeight);
        engine.setBitrate(bit);
        engine.setMusicVolume(0.2f);
        engine.setMusicClip(audioPath, 0L, 0L, 0L);
        engine.setListener(engineListener);
        engine.startExport();
    }

}
