package app.video.template.clip;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.audio.transcode.Mp4Transcoder;
import app.session.SessionState;
import media.export.MusicClip;

/**
 * Blocking clip job over Mp4Transcoder: rewrites the input video into the output file and, when
 * the second path names an existing non-empty file, lays that file in as the audio track.
 * start() returns when the transcoder has finished and throws when it could not run or was
 * interrupted, so the caller keeps its input path.
 */
public class VideoClipper {
    public final String inputPath;
    public final String musicPath;
    public final String outputPath;

    public VideoClipper(String inputPath, String musicPath, String outputPath) {
        this.inputPath = inputPath;
        this.musicPath = musicPath;
        this.outputPath = outputPath;
    }

    public static VideoClipper create(String inputPath, String musicPath, String outputPath) {
        return new VideoClipper(inputPath, musicPath, outputPath);
    }

    public void start() throws IOException, InterruptedException {
        File out = new File(outputPath);
        if (out.getParentFile() != null && !out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        Mp4Transcoder transcoder = new Mp4Transcoder(SessionState.getAppContext());
        transcoder.setMaxSize(720, 1280);
        transcoder.setPaths(inputPath, outputPath);
        if (musicPath != null && new File(musicPath).length() > 0) {
            MusicClip music = new MusicClip();
            music.filePath = musicPath;
            music.volume = 1f;
            transcoder.setMusic(music);
        }
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] interrupted = new boolean[1];
        transcoder.setListener(new Mp4Transcoder.Listener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished() {
                done.countDown();
            }

            @Override
            public void onInterrupted() {
                interrupted[0] = true;
                done.countDown();
            }
        });
        int code = transcoder.prepare();
        if (code != 10000) {
            throw new IOException("prepare failed: " + code);
        }
        transcoder.start();
        done.await();
        if (interrupted[0] || !out.isFile()) {
            throw new IOException("clip interrupted");
        }
    }
}
