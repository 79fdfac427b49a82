/*
 * Draws the current lyric line and the line after it into a new bitmap on each progress update,
 * then hands that bitmap to a listener. setProgress stores the time and duration, and updateIndex
 * picks the current line. computeScroll derives how much of that line is filled, and drawLine
 * paints it with a two-colour gradient split at that point, with the next line drawn smaller below
 * it. Text sizes, offset and colours are fixed once in initPaint from the screen size and density.
 */
package app.player.lyric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import app.player2.LyricPlayer;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class LyricRenderer{

    /**
     * Static, so the latest frame is shared across instances; each onDraw replaces it with a new
     * bitmap.
     */
    public static Bitmap mBitmap;
    public Canvas mCanvas;
    /**
     * Vertical lift in pixels of the current line above the next line, which is drawn at the
     * canvas centre.
     */
    public float baseOffset;
    /**
     * Fraction of the current line's width painted in the highlight colour; set by computeScroll
     * and forced to 1 at the end of the track.
     */
    public float progressFraction;
    public float bigTextSize;
    public float smallTextSize;
    public Paint paint;
    public Context mContext;
    public LyricBitmapListener bitmapListener;
    public int canvasWidth = 720;
    /**
     * Replaced in the constructor by 80 dp in pixels; canvasWidth stays 720.
     */
    public int canvasHeight = 160;
    public int normalColor;
    public int secondaryColor;
    public int mCurrentColor;

    public int currentIndex = 0;
    /**
     * Playback position in milliseconds, stored by setProgress.
     */
    public int currentTime;
    public ArrayList<LyricLine> lines = new ArrayList<LyricLine>();
    /**
     * Track length in milliseconds, used as the end time of the last line.
     */
    public int duration = 0;
    /**
     * Gradient colours, highlight first and then the unplayed colour; initPaint overwrites both
     * entries.
     */
    public int colors[] = {0xFF00FF00,0xFFFFFFFF};

    public LyricRenderer(Context context) {
        mContext = context;
        mCanvas = new Canvas();
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        initPaint();
        // Example: at density 3 this is (int) (80 * 3 + 0.5) = 240 pixels.
        canvasHeight = (int) convertDipToPixels(context, 80);
    }

    public void loadLyrics(File file) {
        lines = LyricParser.parseFile(file);
        // Starts from the first line of the new file.
        currentIndex = 0;
    }

    public void clearLyrics() {
        if (lines != null) {
            // Empties the list in place, so onDraw then returns before drawing.
            lines.clear();
        }
    }

    public final void initPaint() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Screens no larger than 720 by 1280 pixels get larger text and a larger offset; bigger
        // screens get smaller values, all scaled by density.
        if (screenHeight <= 1280 && screenWidth <= 720) {
            smallTextSize = sp2px(mContext, 17);
            bigTextSize = sp2px(mContext, 19);
            baseOffset = convertDipToPixels(mContext, 34);
        } else {
            smallTextSize = sp2px(mContext, 11);
            bigTextSize = sp2px(mContext, 13);
            baseOffset = convertDipToPixels(mContext, 24);
        }

        mCurrentColor = 0xFFFE386A;
        secondaryColor = 0xFFFFFFFF;
        normalColor = 0xFFFFFFFF;
        // The gradient shows mCurrentColor on the played part and secondaryColor on the rest.
        colors[0] = mCurrentColor;
        colors[1] = secondaryColor;
        paint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Adds a translucent black shadow with a 2 dp blur, offset 2 dp right and 2 dp down.
        paint.setShadowLayer(convertDipToPixels(mContext, 2),
                convertDipToPixels(mContext, 2),
                convertDipToPixels(mContext, 2), 0x50000000);
    }

    public final float computeScroll() {
        int offset = 0;
        int lineStart = lines.get(currentIndex).time;
        // The last line ends at the track duration instead of at the next line's time.
        int lineEnd = (currentIndex == lines.size() - 1) ? duration
                : lines.get(currentIndex + 1).time;
        offset = lineEnd - lineStart;
        // Example: lines at 5000 and 9000 with currentTime 6000 give v = 1000 / 4000 = 0.25, so
        // progressFraction becomes 0.33 and the return value is baseOffset * 0.25.
        float v = ((float) (currentTime - lineStart)) / offset;
        progressFraction = v + 0.08f;
        return baseOffset * v;
    }


    public void setBitmapListener(LyricBitmapListener listener) {
        bitmapListener = listener;
    }


    public final void drawLine(Canvas canvas, int i) {
        Rect bounds = new Rect();
        String text = lines.get(i).text;

        // Only the current line and the one after it are painted; every other index is skipped.
        if (i == currentIndex) {
            paint.setColor(mCurrentColor);
            paint.setTextSize(bigTextSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            int w = bounds.width();
            int h = bounds.height();
            // Centres the text; the integer division happens before the float conversion, so 720 /
            // 2 - 301 / 2 gives 210.
            float x = canvasWidth / 2 - w / 2;
            // Lifts the current line baseOffset pixels above the spot where the next line is
            // drawn.
            float y = canvasHeight / 2 + h / 2 - baseOffset;

            // At the end of the track the whole line is filled with the highlight colour.
            if (currentTime == duration) {
                progressFraction = 1.0f;
            }

            // Two stops 0.01 apart give an almost hard edge. With CLAMP, the part left of
            // progressFraction across x to x + w takes colors[0] and the rest takes colors[1].
            float[] positions = new float[] { progressFraction, progressFraction + 0.01f };
            Shader shader = new LinearGradient(x, y, x + w, y, colors, positions, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawText(text, x, y, paint);
        } else if (i == currentIndex + 1) {
            paint.setColor(normalColor);
            paint.setTextSize(smallTextSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            int w = bounds.width();
            int h = bounds.height();
            int x = canvasWidth / 2 - w / 2;
            int y = canvasHeight / 2 + h / 2;
            // Removes the gradient set for the current line, since the same Paint is reused for
            // both lines.
            paint.setShader(null);
            canvas.drawText(text, x, y, paint);
        }
    }

    public float convertDipToPixels(Context context, float dip) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adds 0.5 so callers that cast to int round to the nearest pixel; for example, 34 dp at
        // density 2 gives 68.5.
        float px = dip * (metrics.density) + 0.5f;
        return px;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Picks the line i whose time is strictly between progress and the next line's time. Example:
     * times 0, 5000, 9000 and progress 6000 give 1. If no earlier line matches and the progress is
     * past the last line's time, it moves to the last line. A progress exactly on a timestamp
     * matches nothing.
     */
    public void updateIndex(int progress) {
        int len = lines.size();
        // When nothing matches, such as a progress before the first line, currentIndex keeps its
        // previous value.
        for (int i = 0; i < len; i++) {
            // The last line has no following time, so it is tested on its own: any progress past
            // it selects it.
            if (i == len - 1 && lines.get(i).time < progress) {
                currentIndex = i;
                break;
            }
            int lineTime = lines.get(i).time;
            // For the last index nextIndex is the index itself, so the range test below can't
            // pass.
            int nextIndex = (i + 1 >= len) ? i : i + 1;
            if (lineTime < progress && progress < lines.get(nextIndex).time) {
                currentIndex = i;
                break;
            }
        }
    }


    public void setProgress(int progress, int duration) {
        this.duration = duration;
        this.currentTime = progress;
        // Duration and time must be stored before updateIndex and onDraw read them.
        updateIndex(progress);
        onDraw();
    }


    public void onDraw() {
        // Skips drawing while the shared player is stopped, so no bitmap is created or forwarded.
        if (LyricPlayer.getInstance().isStopped()) {
            return;
        }
        if (lines == null) {
            return;
        }
        if (lines.size() <= 0) {
            return;
        }
        // A new bitmap is needed for each frame, because PixelHandler recycles each bitmap after
        // copying its pixels.
        mBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        // Runs before drawing so that progressFraction matches currentTime.
        computeScroll();
        drawLines(mCanvas);

        if (bitmapListener != null) {
            // The listener runs on the caller's thread; BitmapForwarder passes the bitmap on to
            // the bitmap thread.
            bitmapListener.onBitmapReady(mBitmap);
        }
    }
    /**
     * Scales by display density and rounds; for example, 17 at density 2 gives (int) 34.5 = 34.
     */
    public final int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (spValue * fontScale + 0.5f);
    }

    public final void drawLines(Canvas canvas) {
        for (int i = 0; i < lines.size(); i++) {
            drawLine(canvas, i);
        }
    }

    /**
     * Receives each finished frame; LyricPlayer installs a BitmapForwarder here.
     */
    public interface LyricBitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }
}
