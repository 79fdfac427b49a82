/*
 * Holds one image path and its load state, and decodes it on a shared four-thread pool.
 * requestState records the wanted state and, only when the task is INITED2 and DECODEED is asked
 * for, submits a LoadTask, which runs prepareBitmap on a worker and posts the outcome to the
 * main-thread handler. prepareBitmap copies jpg or jpeg paths to the cache directory, runs them
 * through MediaSdk and decodes the result. Other paths, or any exception, go through compressFile,
 * and if no usable bitmap remains it runs the compress-then-sample fallback once more. Fallback
 * decodes are rotated by the EXIF orientation.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import app.decode.ImageDecoder;
import app.media3.MediaSdk;
import app.media.task.MediaTask;
import app.media.util2.CompressResult;
import app.media.util2.StorageUtil;

import com.uc.aloha.libjpegturbo.image.Compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* 只负责将需要的uri, 解码成指定大小的图片.
**/ 


public class ImageTask {
    /** 表示正在加载 */
    public final static int STARTED = 3;
    /** 表示准备好了, 但是还没有解码 */
    public final static int INITED2 = 2;
    /** 表示已经解码了, 并且没有丢弃 */
    public final static int DECODEED = 4;
    /** loading 之后, 发现是一个非法的图片 */
    public final static int FAILED = -1;


    public String mUri;
    /**
     * volatile because LoadTask writes it on a pool thread and the notifiers read it on the main
     * thread.
     */
    public volatile Bitmap mBitmap;
    /**
     * Holds one of STARTED, INITED2, DECODEED or FAILED, or the constructor's default; LoadTask
     * updates it.
     */
    public int mState;
    private static final ExecutorService sSharedPool = Executors.newFixedThreadPool(4);
    /**
     * Every ImageTask uses one shared four-thread pool.
     */
    public ExecutorService mPool = sSharedPool;
    /**
     * Created on construction; callbacks posted here run on the main thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public Context mContext;
    /**
     * Working bitmap filled by prepareBitmap and its helpers; LoadTask copies the returned value
     * into mBitmap.
     */
    public Bitmap bitmap = null;
    public Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    /**
     * Holds the compressor built by the most recent compressFile or prepareBitmap fallback.
     */
    public Compress compressor;

    public static Handler getHandler(ImageTask t){
        return t.mHandler;
    }

    public int requestedState;
    public int getRequestedState() { return requestedState; } 

    public interface Callback2{
        void onLoaded(ImageTask imageTask,Bitmap result);
        void onFailed(ImageTask imageTask);
    }
    public static class DefaultCallback implements ImageTask.Callback2{
        @Override
        public void onLoaded(ImageTask imageTask,Bitmap result){}
        public void onFailed(ImageTask imageTask){}
    }


    public void requestState(int requested,Callback2 callback){
        requestedState = requested;
        // Any other combination only records the request; nothing is loaded.
        if(mState == INITED2 && requested == DECODEED) {
            mPool.submit(new LoadTask(this,callback));
        }   
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getState() {
        return mState;
    }

    public String getUri() {
        return mUri;
    }

    public ImageTask(Context context, String uri, int defaultState) {
        mUri = uri;
        mState = defaultState;
        // Keeps the application context rather than the one passed in; context must not be null.
        mContext = context.getApplicationContext();
    }

    /**
     * Leaves mUri null and mState 0.
     */
    public ImageTask(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Maps EXIF rotate tags to degrees; other orientations, or a read error, give 0.
     */
    public static int readOrientation(String path) {
        // Read EXIF Data
        ExifInterface exif = null;
        int rotate = 0;
    	try {
			exif = new ExifInterface(path);
			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			switch (rotation) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            rotate = 90;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            rotate = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            rotate = 270;
	            break;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return rotate;
    }

    /**
     * Compresses to the cache directory with a size limit of 200 and decodes that output; if there
     * is none, it samples down to 720x1280, and on any exception to 540x960.
     */
    public final void compressFile(String path) {
        try {
            Compress.CompressBuilder builder = Compress.createBuilder(mContext);
            builder.path(path);
            builder.setTargetDir(StorageUtil.cacheDir(mContext));
            builder.setSizeLimit(200L);
            this.compressor = builder.build();
            CompressResult result = this.compressor.compressNext();
            if(result != null){
                this.bitmap = ImageDecoder.decodeFile(result.getPath());
                this.bitmap = rotateBitmap(this.bitmap,readOrientation(path));
            }else{
                this.bitmap = BitmapUtils.decodeSampled(path,720,1280);
                this.bitmap = rotateBitmap(this.bitmap,readOrientation(path));
            }
        } catch (Exception e) {
            this.bitmap = BitmapUtils.decodeSampled(path,540,960);
            this.bitmap = rotateBitmap(this.bitmap,readOrientation(path));
        }
    }

    /**
     * Returns the input unchanged for orientation 0 or a null bitmap; otherwise the input is
     * recycled and must not be used again.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int orientation) {
        if(orientation != 0 && bitmap != null)
        {
           Matrix matrix = new Matrix();
           matrix.setRotate(orientation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
           Bitmap rotated = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
           if(bitmap != null && !bitmap.isRecycled())
           {
               bitmap.recycle();
           }
           return rotated;
       }
       return bitmap;	  
    }

    public String copyToCache(String from) {
        try{
            FileInputStream ins = new FileInputStream(from);
            // The copy is named by the current time in milliseconds.
            File targetFile = new File(StorageUtil.cacheDir(mContext),System.currentTimeMillis() + ".jpg");
            FileOutputStream outs = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024 * 4];
            int bytes;
            while((bytes = ins.read(buffer)) != -1){
                outs.write(buffer,0,bytes);
            }
            outs.close();
            ins.close();

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = mConfig;

            MediaSdk.CompressOptions options = new MediaSdk.CompressOptions();
            options.config = mConfig;
            MediaTask task = MediaSdk.getInstance().source(targetFile).prepare();
            task.setOptions(options);
            // The path of the MediaSdk output is what prepareBitmap decodes.
            return task.execute().sourcePath;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached on any exception, so callers get null.
        return null;
    }

    public Bitmap prepareBitmap(String from) {
        // Recycles the previous bitmap before a new load replaces it.
        if(this.bitmap != null && !this.bitmap.isRecycled())
        {
            this.bitmap.recycle();
            this.bitmap = null;
        }
       
        try{
            // Matches anywhere in the path, not only in the extension.
            if(from.contains("jpg") || from.contains("jpeg")){
                this.bitmap = ImageDecoder.decodeFile(copyToCache(from));
            }else{
                compressFile(from);
            }
        }catch (Exception e){
            compressFile(from);
        }
        
        // Final fallback when the first attempt left no bitmap or a recycled one.
        if(this.bitmap == null || this.bitmap.isRecycled())
        {
            Compress.CompressBuilder builder = Compress.createBuilder(mContext);
                    builder.path(from);
                    builder.setTargetDir(StorageUtil.cacheDir(mContext));
                    builder.setSizeLimit(200L);
            this.compressor = builder.build();
            CompressResult result = this.compressor.compressNext();
            if(result != null){
                this.bitmap = ImageDecoder.decodeFile(result.getPath());
                this.bitmap = rotateBitmap(this.bitmap,readOrientation(from));
            }else{
                this.bitmap = BitmapUtils.decodeSampled(from,720,1280);
                this.bitmap = rotateBitmap(this.bitmap,readOrientation(from));
            }
        }
        return this.bitmap;
    }
}
