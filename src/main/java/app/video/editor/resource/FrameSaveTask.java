/*
 * Runs as a Runnable that turns a raw ARGB_8888 pixel buffer into a bitmap, flips it top to
 * bottom, and hands it to VideoFrameExporter.saveBitmap for the target file. At the end it
 * recycles both bitmaps and sets the exporter's saving flag back to false, which lets the exporter
 * start on the next frame.
 */
package app.video.editor.resource;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Editor 将像素数据翻转后保存为图片
 */
public class FrameSaveTask implements Runnable {

    public final VideoFrameExporter exporter;
    public final int width;
    public final int height;
    /**
     * Must hold at least width*height*4 bytes from its current position, because
     * copyPixelsFromBuffer reads from there and throws if the buffer is too short.
     */
    public final ByteBuffer pixelBuffer;
    public final File outputFile;

    public FrameSaveTask(VideoFrameExporter exporter, int width, int height, ByteBuffer pixelBuffer, File outputFile) {
        this.exporter = exporter;
        this.width = width;
        this.height = height;
        this.pixelBuffer = pixelBuffer;
        this.outputFile = outputFile;
    }

    @Override
    public void run() {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //位图
        bitmap.setHasAlpha(true);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        final Matrix matrix = new Matrix(); //垂直翻转
        // A y scale of -1 mirrors the rows, and createBitmap moves the result back into positive
        // coordinates, so the source's first row becomes the last.
        matrix.setScale(1.0f, -1.0f);
        final Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        try {
            VideoFrameExporter.saveBitmap(exporter, flippedBitmap, outputFile); //保存
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
        flippedBitmap.recycle();
        // This also runs after a caught IOException, so a failed save still releases the flag.
        VideoFrameExporter.setSaving(exporter, false);
    }
}
