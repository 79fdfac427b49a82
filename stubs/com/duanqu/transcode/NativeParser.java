package com.duanqu.transcode;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Stand-in for the Aliyun SDK's native media parser (not served). Only GIF files are read, with
 * Glide's GIF decoder: key 3 is the duration in microseconds (the frame delays added up), key 4 the
 * frame count (1 when the file can't be read).
 */
public class NativeParser {
    public static final int VIDEO_DURATION = 3;
    public static final int VIDEO_FRAME_COUNT = 4;

    private long duration;
    private int frameCount = 1;

    public boolean init(String path) {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(path, "r");
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            ByteBuffer data = ByteBuffer.wrap(bytes);
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            if (header.getStatus() != GifDecoder.STATUS_OK) {
                return false;
            }
            StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()), header, data);
            frameCount = decoder.getFrameCount();
            for (int i = 0; i < frameCount; i++) {
                duration += decoder.getDelay(i) * 1000L;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception ignored) { }
            }
        }
    }

    public String getValue(int key) {
        if (key == VIDEO_DURATION) {
            return String.valueOf(duration);
        }
        if (key == VIDEO_FRAME_COUNT) {
            return String.valueOf(frameCount);
        }
        return "0";
    }
}
