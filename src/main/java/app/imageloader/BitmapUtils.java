package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shared state: setSampleSize writes targetWidth and targetHeight; decodeSampled computes its own
 * target size and does not read them.
 */
public class BitmapUtils {
    // target size computed by the last setSampleSize call
    public static int targetWidth = 0;
    public static int targetHeight = 0;

    /** do memory resize here, cause a little memory copy */
    public static Bitmap shrinkToFit(Bitmap bitmap, int maxWidth,int maxHeight){
        // Scales to exactly maxWidth x maxHeight, so the aspect ratio holds only if the caller
        // passes proportional sizes. The input is recycled, so callers must use only the returned
        // bitmap. Null input returns null.
        if(bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)){
            Bitmap result = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
            bitmap.recycle();
            return result;
        }
        return bitmap;
    }

    /** computes the target size and inSampleSize, then turns off inJustDecodeBounds */
    public static BitmapFactory.Options setSampleSize(BitmapFactory.Options opt,
                                                      int reqWidth,int reqHeight) {
        // Raw height and width of image
        final int height = opt.outHeight;
        final int width = opt.outWidth;

        targetWidth = computeTargetSide(reqWidth, reqHeight, width, height);
        // The same helper is called with the sides swapped. For a 4000x3000 source and a request
        // of 720x1280, the width stays 720 and the height becomes 540.
        targetHeight =computeTargetSide(reqHeight, reqWidth, height, width);

        // Continuing that example, the ratio is about 5.55, so the sample size is 4. The decode
        // gives 1000x750, and shrinkToFit then brings it to 720x540.
        opt.inSampleSize = computeSampleSize(width, height, targetWidth, targetHeight);
        // If this stays true, the second decodeFile returns no pixels.
        opt.inJustDecodeBounds = false;
        return opt;
    }

     public static Bitmap decodeSampled(String pathName,int requestedWidth, int requestedHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName,options);


        // Calculate inSampleSize
        BitmapUtils.setSampleSize(options,requestedWidth,requestedHeight);
        final int targetW = computeTargetSide(requestedWidth, requestedHeight, options.outWidth, options.outHeight);
        final int targetH = computeTargetSide(requestedHeight, requestedWidth, options.outHeight, options.outWidth);

        // Decode bitmap with inSampleSize set
        Bitmap res = BitmapFactory.decodeFile(pathName,options);
        return BitmapUtils.shrinkToFit(res,targetW,targetH);
    }

    /** get inSampleSize power of 2 */
    public static int computeSampleSize(int srcWidth,int srcHeight,int dstWidth,int dstHeight){
        // Gives the largest power of two not above the smaller side ratio, so the decoded image
        // still covers the target on both sides. Ratios below 2 give 1.
        double value = Math.min(srcWidth/(double)dstWidth, srcHeight/(double)dstHeight);
        float sampleSize = 1; 
        while (sampleSize*2 <= value) {
            sampleSize *= 2;
        }
        return (int)sampleSize;
    }

    /** keeps the aspect ratio of the source: shrinks maxLong when the other side would exceed maxShort */
    public static int computeTargetSide(int maxLong,int maxShort,int longerSide,int shorterSide) {
        double ratio = shorterSide/(double)longerSide;
        int result = maxLong;
        // The side is kept only if the other side, scaled by the source ratio, fits within
        // maxShort. Otherwise it is derived back from maxShort.
        if (maxLong * ratio > maxShort)
            result = (int)(maxShort/ratio);        
        return result;
    }
}
