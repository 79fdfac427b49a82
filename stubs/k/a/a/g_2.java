/*
 * Decodes, rotates and re-encodes each loaded image on one shared background thread and posts
 * every callback through a main-thread handler, so results come back in load order.
 */
package k.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Luban (image compression library, not served), kept under the scrambled names the code
 * uses: bb(ctx) = with(ctx), Builder.Ql(dir) = setTargetDir, a(listener) = setCompressListener,
 * bia() = launch(). Each image is decoded with Luban's sample-size rule, turned upright from its EXIF
 * orientation and written as a JPEG (quality 60) into the target directory; the result file goes to
 * the listener on the main thread. Unlike Luban it always writes a copy, also for small files.
 */
public class g_2 {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static a_2 bb(Context context) {
        return new a_2(context);
    }

    public static class a_2 {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private String targetDir;
        private h_2 listener;

        a_2(Context context) {
            this.context = context;
        }

        public a_2 load(String path) {
            paths.add(path);
            return this;
        }

        public a_2 Ql(String dir) {
            targetDir = dir;
            return this;
        }

        public a_2 a(h_2 listener) {
            this.listener = listener;
            return this;
        }

        /**
         * With no paths loaded nothing is posted at all; Luban instead reports a
         * NullPointerException to the listener's onError.
         */
        public void bia() {
            final Handler main = new Handler(Looper.getMainLooper());
            final String dir = targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath();
            for (final String path : paths) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onStart();
                    }
                });
                EXECUTOR.execute(() -> {
                    try {
                        final File out = compress(path, dir);
                        main.post(() -> {
                            if (listener != null) {
                                listener.g(out);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(() -> {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        });
                    }
                });
            }
        }
    }

    static File compress(String path, String dir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        int degrees = orientation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File out = new File(folder, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /** Luban's rule: keep common photo ratios near 1280px on the long side. */
    static int sampleSize(int width, int height) {
        int w = width % 2 == 1 ? width + 1 : width;
        int h = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        }
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }

    static int orientation(String path) {
        try {
            int value = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (value) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
