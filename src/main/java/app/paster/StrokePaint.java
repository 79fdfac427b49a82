/*
 * Supplies a stroke-style paint built from a color and a width that callers can change, white and
 * 10 by default.
 */
package app.paster;

import android.graphics.Color;
import android.graphics.Paint;

import com.aliyun.qupai.editor.AliyunIPaint;

public class StrokePaint implements AliyunIPaint {

    public Paint mPaint;

    public float strokeWidth = 10;
    public int mCurrentColor = Color.WHITE;

    @Override
    public Paint getPaint() {
        // A new Paint is built on every call, so earlier changes to a returned Paint never carry
        // over.
        mPaint = new Paint();
        mPaint.setColor(mCurrentColor);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        return mPaint;
    }

    @Override
    public void setCurrentColor(int color) {
        this.mCurrentColor = color;
    }

    @Override
    public void setCurrentSize(float size) {
        this.strokeWidth = size;
    }

    @Override
    public void setPaint(Paint paint)
    {
        // Only the stroke width and color are copied. The style of the incoming paint is ignored,
        // because getPaint always forces STROKE.
        this.strokeWidth = paint.getStrokeWidth();
        this.mCurrentColor = paint.getColor();
    }

}
