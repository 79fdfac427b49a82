/*
 * Bitmap helpers: a null-or-recycled check, a downsampler, a tint and a plain stream decode. The
 * downsampler encodes the bitmap to PNG in memory and decodes it again at a power-of-two sample
 * size.
 */
package d.r.g.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapUtils {

  public static boolean isNullOrRecycled(Bitmap bitmap) {
    return bitmap == null || bitmap.isRecycled();
  }

  /**
   * Decodes src again with an inSampleSize chosen so that its shorter side lands near the square
   * root of targetPixels. Any exception returns src itself.
   */
  public static Bitmap downsample(Bitmap src, int targetPixels) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      src.compress(Bitmap.CompressFormat.PNG, 100, out);
      ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
      BitmapFactory.Options options = new BitmapFactory.Options();
      int sampleSqrt = 1;

      int sampleBase = Math.min(src.getWidth(), src.getHeight());
      double targetSqrt = Math.sqrt(targetPixels);
      // Example: a 1000x800 source with targetPixels 10000 gives targetSqrt 100 and count 8.0, so
      // N is 8 and the loop steps through 2, 4 and 8, decoding at about 125x100; a short side of
      // 100 or less keeps a sample size of 1.
      if (sampleBase > targetSqrt) {
        // smallest power of two not below the ratio of the short side to the target side
        double count = sampleBase / targetSqrt;
        int N = (int) Math.ceil(count);
        for (int i = 1; sampleSqrt < N; i++) {
          sampleSqrt = (int) Math.pow(2, i);
        }
      }

      options.inSampleSize = sampleSqrt;
      options.inScaled = true;

      Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
      in.close();
      out.close();
      return bitmap;
    } catch (Exception e) {
      return src;
    }
  }

  /**
   * Fills a new ARGB_8888 bitmap of the same size with color, then draws the source over it at the
   * origin with a default Paint, so the color shows only through transparent or translucent
   * pixels.
   */
  public static Bitmap tint(Bitmap bitmap, int color) {
    Bitmap tinted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(tinted);
    canvas.drawColor(color);
    canvas.drawBitmap(bitmap, 0f, 0f, new Paint());

    return tinted;
  }

  public static Bitmap decode(InputStream inputStream) {
    return BitmapFactory.decodeStream(inputStream);
  }
}
