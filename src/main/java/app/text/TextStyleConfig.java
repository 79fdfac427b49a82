/*
 * Plain holder of subtitle style values, with public fields and no behaviour; background colour,
 * text padding and maxLines start at 0, and the other fields keep Java defaults.
 */
package app.text;

import android.graphics.Bitmap;
import android.text.Layout;

/**
 * 字幕样式
 */

public class TextStyleConfig {
    public int mTextSize;
    public int mTextColor;
    public String mText;
    public int mBackgroundColor = 0;
    public int shadowColor;
    public int shadowRadius;
    public int strokeWidth;
    public String fontPath;
    public Bitmap mBackgroundBmp;
    public int mTextPaddingX = 0, mTextPaddingY = 0;
    public int maxLines = 0;
    public int layoutWidth;
    public int maxHeight;
    public Layout.Alignment mTextAlignment;
}
