/*
 * Mixes the audio track of a source extractor with a background music clip and re-encodes the
 * result, handing encoded buffers and progress to a ComposeListener. prepare() configures a
 * decoder for the source track, and start() launches it. After that the callback objects drive
 * everything. Decoder events lazily prepare and start a resampler that writes the background clip
 * as PCM to a temp file. When resampling ends, the encoder is prepared and started and the temp
 * file is opened. Each decoded buffer is then mixed with the next background bytes and queued to
 * the encoder. All state lives in public fields that these callbacks read and update.
 */
package app.audio.transcode;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import app.audio.codec.AudioDecoder;
import app.audio.codec.AudioEncoder;
import app.audio.codec.DecoderCallback;
import app.audio.codec.EncoderCallback;
import media.export.MusicClip;
import app.media.meta.VideoMetadata;
import app.util2.FileUtils2;
import app.net.log.Logger2;
import app.util2.MediaUtils;
import media.config.AudioConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Every field is public because the three callback objects created below read and write this state
 * directly instead of going through methods.
 */
@TargetApi(18)
public class AudioComposer {
    /**
     * Starts at INIT. prepareDecoder moves it to PREPARED or ERROR, start() moves it to RUNNING,
     * and the encoder's end-of-stream callback moves it to FINISHED or INTERRUPT.
     */
    public ComposeState mState;
    public Context mContext;
    public AudioEncoder audioEncoder;
    public MediaCodec encodeCodec;
    public MediaFormat outputFormat;
    /**
     * Reads the resampled background PCM from tempPath. It stays null when that file is empty, and
     * a null stream turns mixing off.
     */
    public FileInputStream resampledStream;
    public MediaExtractor sourceExtractor;
    public AudioDecoder audioDecoder;
    public MediaCodec decodeCodec;
    public MediaFormat inputFormat;
    /**
     * Taken from the source track in prepareDecoder and overwritten on a decoder format change.
     * The resampler and encoder are built from these values, so background PCM and encoder input
     * share one rate and layout.
     */
    public int sampleRate;
    public int channelCount;


    public MusicClip bgMusic;
    public float mainVolume = 1.0f;
    public float bgVolume = 1.0f;
    public AudioResampler resampler;
    public String tempPath;
    /**
     * The decoder callback calls the prepare and start steps for every buffer, so these flags let
     * each step do its work only once after it succeeds.
     */
    public boolean resamplerReady = false;
    public boolean resamplerStarted = false;
    public boolean encoderReady = false;
    public boolean encoderStarted = false;

    /**
     * In milliseconds: prepareDecoder multiplies it by 1000 to compare it with the microsecond
     * range.
     */
    public long mDuration;
    /**
     * Start and end of the range in microseconds; -1 means unset, and prepareDecoder replaces an
     * unset or out-of-range value.
     */
    public long mStartTime = -1;
    public long mEndTime = -1;

    public ComposeListener mListener;
    /**
     * Built in field initializers with this, so each callback shares the composer's fields from
     * construction on.
     */
    public AudioResampler.ResampleListener resampleListener = new ResampleProgressListener(this);
    public DecoderCallback decodeCallback = new AudioDecodeCallback(this);
    public EncoderCallback encodeCallback = new AudioEncodeCallback(this);

    /**
     * Only stores its arguments and sets INIT; no codec, file or resampler is created until
     * prepare and the callbacks run.
     */
    public AudioComposer(Context ctx, MediaExtractor extractor, MusicClip bgMusic, long videoDuration){
        mContext = ctx;
        sourceExtractor = extractor;
        this.bgMusic = bgMusic;
        mDuration = videoDuration;
        mState = ComposeState.INIT;
    }

    /**
     * Finds the source audio track, checks the time range and creates a configured decoder,
     * leaving PREPARED on success or ERROR on any failure.
     */
    public final void prepareDecoder() {
        int sourceAudioIndex = -1;
        try {
            sourceAudioIndex = MediaUtils.selectAudioTrack(sourceExtractor);
        } catch (Exception e) {
            Logger2.e("AudioComposerFile", Log.getStackTraceString(e));
        }

        if (sourceAudioIndex == -1) {
            Logger2.d("AudioComposerFile", "prepareAudioDecoder fail, no track");
            mState = ComposeState.ERROR;
            return;
        }

        // A background clip without a positive maxTime is capped at the video duration.
        if(bgMusic != null){
            if(bgMusic.maxTime <= 0){
                bgMusic.maxTime = mDuration;
            }
        }

        // fixup invalid time
        long durationUs = mDuration * 1000;
        // Example: mDuration 10000 gives durationUs 10,000,000. A start of -1 becomes 0, and an
        // end of 12,000,000 becomes 10,000,000.
        if(mStartTime < 0 || mStartTime > durationUs){
            mStartTime = 0;
        }

        if(mEndTime < 0 || mEndTime > durationUs){
            mEndTime = durationUs;
        }

        // An empty or reversed range, such as start and end both at 5,000,000, cannot be decoded
        // and ends preparation.
        if(mEndTime <= mStartTime){
            mState = ComposeState.ERROR;
            return;
        }

        inputFormat = sourceExtractor.getTrackFormat(sourceAudioIndex);
        sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channelCount = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        String mimeType = MediaUtils.getMime(inputFormat);
        try{
            // Create decoder
            decodeCodec = MediaCodec.createDecoderByType(mimeType);
            // Configure decoder
            decodeCodec.configure(inputFormat, null, null, 0);
            mState = ComposeState.PREPARED;
        }catch(Exception e){
            Logger2.e("AudioComposerFile", Log.getStackTraceString(e));
            // A codec created but not configured is released here so it is not left holding
            // resources.
            if(decodeCodec != null)decodeCodec.release();
            Logger2.d("AudioComposerFile", "prepareAudioDecoder fail, can not init audio decode MediaCodec");
            mState = ComposeState.ERROR;
            return;
        }

    }

    /**
     * Sets up the background resampler once. A null bgMusic or an earlier error leaves it unset,
     * and failure to prepare sets ERROR.
     */
    public final void prepareResampler(){
        if(resamplerReady) return;
        if(bgMusic == null){
            mState = ComposeState.ERROR;
            return;
        }

        if(mState == ComposeState.ERROR){
            return;
        }
        // 创建aac的本体
        File file = FileUtils2.createAacFile(mContext);
        if(file == null) {
            mState = ComposeState.ERROR;
            return;
        }
        tempPath = file.getAbsolutePath();
        // A clip whose endTime is not positive plays up to the full length that the file's
        // metadata reports.
        VideoMetadata meta = new VideoMetadata(bgMusic.filePath);
        if(bgMusic.endTime <= 0){
            bgMusic.endTime = meta.getDuration();
        }

        // Built with the decoded track's channel count and sample rate, so its output bytes line
        // up one to one with the converted source PCM when mixed.
        resampler = new AudioResampler(bgMusic.filePath,
                tempPath,
                channelCount,
                sampleRate,
                bgMusic.startTime,
                bgMusic.endTime,
                bgMusic.maxTime);
        resampler.setListener(resampleListener);
        resampler.prepare();
        if(!resampler.isPrepared()){
            mState = ComposeState.ERROR;
        }else{
            resamplerReady = true;
        }
    }

    /**
     * The range is kept in microseconds but passed here divided by 1000, i.e. in milliseconds; the
     * end is also used as the third argument.
     */
    public final void startDecoder(){
        audioDecoder = new AudioDecoder(decodeCodec, sourceExtractor);
        audioDecoder.setListener(decodeCallback);
        audioDecoder.setPlayRange(mStartTime / 1000, mEndTime / 1000, mEndTime / 1000);
        audioDecoder.setLooping(false);
        audioDecoder.start();
    }

    /**
     * Runs once, from the resampler's finish or error callback. The temp file is opened only if it
     * holds data, so a failed or empty resample leaves the source audio unmixed.
     */
    public final void startEncoder(){
        if(encoderStarted) return;

        audioEncoder = new AudioEncoder(encodeCodec, outputFormat);
        audioEncoder.setListener(encodeCallback);
        try{
            File inputFile = new File(tempPath);
            if(inputFile.length() > 0)resampledStream = new FileInputStream(inputFile);
        }catch(FileNotFoundException e){
            Logger2.e("AudioComposerFile", Log.getStackTraceString(e));
            if(resampledStream != null) {
                try {
                    resampledStream.close();
                } catch (IOException ec) {
                }
            }
        }
        audioEncoder.start();
        encoderStarted = true;
    }

    public final void startResampler() {
        if(resamplerStarted) return;
        if(resampler != null){
            resampler.start();
            resamplerStarted = true;
        }
    }

    /**
     * Called right after startResampler on every decoded buffer and format change; it does nothing
     * when no resampler was created.
     */
    public final void drainResampler(){
        if(resampler != null){
            resampler.pauseDecode();
        }
    }

    public void setListener(ComposeListener listener) {
        mListener = listener;
    }

    /**
     * Only the decoder is prepared here; the resampler and encoder are prepared later from the
     * callbacks.
     */
    public void prepare() {
        Logger2.d("AudioComposerFile", "Prepare.");
        prepareDecoder();
    }

    /**
     * Times are in microseconds and must be set before prepare, since prepareDecoder is where they
     * are checked and defaulted.
     */
    public void setTimeRange(long start, long end) {
        mStartTime = start;
        mEndTime = end;
    }

    /**
     * Weights given to mixBuffers for the source audio and the background clip.
     */
    public void setVolume(float main, float bg) {
        mainVolume = main;
        bgVolume = bg;
    }

    /**
     * Does nothing unless prepareDecoder succeeded; a prepare that ended in ERROR makes this a
     * no-op.
     */
    public void start() {
        Logger2.d("AudioComposerFile", "Start. mDuration="+mDuration+", "
                + (bgMusic == null ? "mBgMusic=null"
                : "mBgMusic.startTime="+bgMusic.startTime+", mBgMusic.endTime="+bgMusic.endTime));
        if(mState != ComposeState.PREPARED){
            Logger2.d("AudioComposerFile", "Composer haven't prepared before.");
            return;
        }

        startDecoder();
        mState = ComposeState.RUNNING;
    }

    /**
     * Stops whichever of the three parts exist, only while RUNNING. mState is left as it is here.
     */
    public void stop() {
        if(mState != ComposeState.RUNNING){
            return;
        }

        Logger2.d("AudioComposerFile", "Audio compose stop.");
        if(resampler != null)resampler.stop();
        if(audioDecoder != null)audioDecoder.stop();
        if(audioEncoder != null)audioEncoder.stop(true);

    }

    /**
     * Builds the encoder format from the current sampleRate and channelCount. It runs at most once
     * after success and sets ERROR if the codec cannot be created or configured.
     */
    public final void prepareEncoder() {
        if(encoderReady) return;
        if(mState == ComposeState.ERROR) return;

        AudioConfig aacConfig = MediaUtils.createAacConfig(sampleRate, channelCount);
        outputFormat = MediaUtils.createAacFormat(aacConfig);
        String mimeType = MediaUtils.getMime(outputFormat);
        try{
            // Create encoder
            encodeCodec = MediaCodec.createEncoderByType(mimeType);
            // Configure encoder
            encodeCodec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoderReady = true;
        }catch(Exception e){
            Logger2.e("AudioComposerFile", Log.getStackTraceString(e));
            if(encodeCodec != null) encodeCodec.release();
            Logger2.d("AudioComposerFile", "prepareEncoder fail, can not init encode MediaCodec");
            mState = ComposeState.ERROR;
            return;
        }
    }
}
