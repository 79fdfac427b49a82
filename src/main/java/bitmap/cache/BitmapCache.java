/*
 * Keeps bitmaps on disk, keyed by a long time value, and writes them on the thread of a supplied
 * Looper. putBitmap hands each bitmap to the inner handler as a message, and the handler saves the
 * file, records its path in the disk pool and recycles the bitmap. The constructor first indexes
 * files already in the cache directory so that earlier saves can be found again. release posts a
 * clear message and sets the released flag, which is shared across threads through a volatile
 * field.
 */
package bitmap.cache;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.aliyun.common.utils.FileUtils;

import bitmap.pool.DiskLruPool;

import java.io.File;

public class BitmapCache {
    public final static String TAG = "d.e.k.f.a.a.m";
    // Per-instance message codes: save codes count up, clear codes count down
    public static int instanceCounter = 17;
    /**
     * Initialised once to -17, so the first instance's clear code is -17 and the second's is -18,
     * and clear codes never collide with save codes.
     */
    public static int reverseCounter = -instanceCounter;
    public final int saveWhat = instanceCounter++;
    public final int clearWhat = reverseCounter--;
    public DiskLruPool<Long> mBitmapPool = null;
    /**
     * Read on the IO thread and set by release on the caller's thread, so it must stay volatile.
     */
    public volatile boolean released = false;

    class IoHandler extends Handler {
        public IoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == saveWhat) {
                final Bitmap bitmap = (Bitmap) msg.obj;
                // A bitmap that is already recycled cannot be written, so it is dropped without
                // saving.
                if (bitmap.isRecycled()) {
                    bitmap.recycle();
                    return;
                }

                Bundle bundle = msg.getData();
                long bitmap_time_key = bundle.getLong("time_key");

                if (!released) {
                    // Only keys of zero or more are written, but the bitmap is recycled below
                    // either way, so the handler owns it once it is queued.
                    if (bitmap_time_key >= 0) {
                        String path = mBitmapPool.saveBitmap(String.valueOf(bitmap_time_key), bitmap);
                        mBitmapPool.putPath(bitmap_time_key, path);
                    }
                }
                bitmap.recycle();
            } else if (msg.what == clearWhat) {
                mBitmapPool.clear();
                FileUtils.deleteDirectory(new File(cacheDir));
                // Nulling the handler makes later putBitmap calls queue nothing.
                ioHandler = null;
                Log.d(TAG, "IO handler[" + this + "] quit!");
            }
        }
    }

    public String cacheDir = null;

    public IoHandler ioHandler;

    public BitmapCache(String cacheDir, Looper looper) {
        this.cacheDir = cacheDir;
        mBitmapPool = new DiskLruPool<>(this.cacheDir);
        loadExistingEntries();

        ioHandler = new IoHandler(looper);
    }

    public final void loadExistingEntries() {
        File bitmapDir = new File(cacheDir);
        Long timeStamp = 0L;
        // A file whose name is not a long, such as "tmp", throws in parseLong and is skipped; a
        // file named "1500" becomes key 1500.
        if (bitmapDir.isDirectory()) {
            File[] bitmapFiles = bitmapDir.listFiles();
            if (null != bitmapFiles) {
                for (File bitmapFile : bitmapFiles) {
                    try {
                        timeStamp = Long.parseLong(bitmapFile.getName());
                        mBitmapPool.putPath(timeStamp, bitmapFile.getAbsolutePath());
                    } catch (Exception e) {
                        // skip entries that cannot be loaded
                    }
                }
            }
        }
    }

    public void release() {
        if (ioHandler != null) {
            // Saves still waiting in the queue when this runs see released as true and only
            // recycle their bitmaps.
            ioHandler.sendEmptyMessage(clearWhat);
        }
        released = true;
    }

    // Recycles the bitmap if its key is already cached, otherwise queues it
    // to be saved on the IO handler, which recycles it afterwards.
    public void putBitmap(Bitmap bitmap, long time) {

        if (bitmap == null) {
            return;
        }

        // Once released, the duplicate check is skipped, and a queued bitmap is only recycled by
        // the handler.
        if (!released) {
            // skip keys that are already cached
            boolean exist = mBitmapPool.containsKey(time);
            if (exist) {
                bitmap.recycle();
                return;
            }
        }

        if (ioHandler != null) {

            Bundle data = new Bundle();
            data.putLong("time_key", time);

            Message msg = ioHandler.obtainMessage(saveWhat);
            msg.obj = bitmap;
            msg.setData(data);

            ioHandler.sendMessage(msg);
        }
    }

    public Bitmap getBitmap(long time) {
        if (mBitmapPool != null) {
            return mBitmapPool.getBitmap(time);
        } else {
            return null;
        }
    }
}
