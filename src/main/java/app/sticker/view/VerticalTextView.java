/*
 * A View that draws text as a block of centered lines. wrapText splits the text at screen width
 * minus 40dp into mVector, measureText derives the block size from those lines, and onDraw paints
 * them with the block centered in the view. wrapText must run before measureText or onDraw,
 * because both read mVector. As an ItemPredicate it reacts to a pressed-state event by dimming the
 * alpha. When selected, it also draws a white 1dp stroke box around the text.
 */
package app.sticker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;

import java.util.Iterator;
import java.util.Vector;

public class VerticalTextView extends View implements ItemPredicate{

	/**
	 * While true, press changes are recorded but do not alter alpha.
	 */
	public boolean selected;
	// 文本
	public String mText;
	public TextPaint mPaint;//画笔对象
	public Context mContext;
	public boolean pressed;

	public Vector<String> mVector;
	public float mSingleLineMaxWidth;

	public float scaleSize;
	public int mTextColor;

	public int textWidth;
	public int textHeight;
	public boolean drawBox;
	public Paint strokePaint;

	public VerticalTextView(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		mPaint = new TextPaint();
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.CENTER);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(DrawableUtils.dipToPixelsInt(1.0f));
		strokePaint.setFilterBitmap(true);
	}
	
	/** 更新状态 */
	public void updateState() {
		if(pressed){
			setAlpha(0.6f);
		}else{
			setAlpha(1f);
		}
		setTextColor(mTextColor);
	}
	
	/**
	 * Needs mText and mVector to be set. For example, with top -10, bottom 3, ascent -9 and
	 * descent 2, lineHeight is 13 and the last line needs 11, so 3 lines give 2*13+11 = 37.
	 * Multi-line text takes the full wrap width; a single line takes the bounds width of mText.
	 */
	public void measureText(){
		Rect r = new Rect();
		mPaint.getTextBounds(mText, 0, mText.length(), r);	
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float lineHeight = -fm.top + fm.bottom; 
		float allHeight = -fm.ascent + fm.descent;
		textHeight = (int) ((mVector.size() -1) * lineHeight + allHeight);
		if(mVector.size() > 1){
			textWidth = mContext.getResources().getDisplayMetrics().widthPixels - DrawableUtils.dipToPixelsInt(40.0f);
		}else{
			textWidth = r.right - r.left;
		}
	}
	
	/**
	 * Uses ink bounds per line, so an empty list yields 0.
	 */
	public float getMaxLineWidth(){
		float width = 0;
		Iterator<String> iterator = mVector.iterator();
		while(iterator.hasNext()){
			String line = iterator.next();
			float lineWidth = mesureSingleLineWidth(line);
			if(lineWidth > width) width = lineWidth;
		}
		return width;
	}
	
	public void resetState() {
		setAlpha(1f);
		setTextColor(mTextColor);
	}

	/**
	 * pressed is stored even when selected, so a later updateState can apply it.
	 */
	public final void setPressedState(boolean aPressed) {
		pressed = aPressed;
		if(selected) return;
		if(pressed){
			setAlpha(0.6f);
		}else{
			setAlpha(1f);
		}
	}

	/**
	 * Adds up each character's rounded-up width. A newline ends a line and is dropped. An overflow
	 * ends the line before the current character, and i-- reprocesses that character on a fresh
	 * line. For example, with a limit of 100 and 30px characters, the 4th gives 120, so 3
	 * characters form a line. The last character flushes the rest. Also raises
	 * mSingleLineMaxWidth, which is never lowered here. Empty text yields no lines.
	 */
	public Vector<String> splitLines(TextPaint paint, String text, float maxLineWidth) {
		Vector<String> phrases = new Vector<String>();
		
		float lineHeight = getLineHeight(paint);
		
		int lineNum = 0;
		int singleLineWidth = 0;
		int phraseStart = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char charactor = text.charAt(i);
			float[] widths = new float[1];
			paint.getTextWidths(String.valueOf(charactor), widths);
			
			if(charactor == '\n'){
				lineNum++;
				String line = text.substring(phraseStart, i);
				
				float w = mesureSingleLineWidth(line);
				if(w > mSingleLineMaxWidth) mSingleLineMaxWidth = w;
				phrases.addElement(line);
				
				phraseStart = i + 1;
				singleLineWidth = 0;
			}else{
				singleLineWidth += (int)Math.ceil(widths[0]);
				if(singleLineWidth > maxLineWidth){
					lineNum++;
					String line = text.substring(phraseStart, i);
					
					float w = mesureSingleLineWidth(line);
					if(w > mSingleLineMaxWidth) mSingleLineMaxWidth = w;
					phrases.addElement(line);
					
					phraseStart = i;
					i--;
					singleLineWidth = 0;
				}else{
					if(i == length - 1){
						lineNum++;
						String line = text.substring(phraseStart, length);
						float w = mesureSingleLineWidth(line);
						if(w > mSingleLineMaxWidth) mSingleLineMaxWidth = w;
						phrases.addElement(line);
					}
				}
			}
			
			if(lineNum == Integer.MAX_VALUE) break;
		}
		
		return phrases;
	}

	public String getText() {
		return mText;
	}

	public int getTextHeight() {
		return textHeight;
	}

	public int getTextWidth() {
		return textWidth;
	}

	/**
	 * Bounds measure drawn pixels rather than advance width; null or empty gives 0.
	 */
	public float mesureSingleLineWidth(String line) {
		if(TextUtils.isEmpty(line)) return 0;
		
		Rect r = new Rect();
		mPaint.getTextBounds(line, 0, line.length(), r);
		
		return r.width();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Moves the origin to the center, so x=0 with CENTER alignment centers each line
		// horizontally.
		canvas.translate(getWidth() / 2, getHeight() / 2);// 将位置移动画纸的坐标点:(x,y)
		Rect mRect = new Rect(0, 0, getWidth(), getHeight());
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float lineHeight = -fm.top + fm.bottom; 
		int linesNum = mVector.size();
		float allHeight = -fm.ascent + fm.descent;
		float y = (linesNum - 1) * lineHeight + allHeight;
		float height = y;
		// The last line's baseline sits half the block height below center, less fm.bottom; each
		// earlier line is one lineHeight higher.
		float immediateY = height/2 - fm.bottom;
		for (int i = 0; i < linesNum; i++) {
			String line = mVector.get(i);
			canvas.drawText("" + line, 0, immediateY - (linesNum - i - 1) * lineHeight, mPaint);// 画出文本
		}
		
		// The box is inset on each side by a quarter of the space left around the text.
		if(selected && drawBox){
			mSingleLineMaxWidth = getMaxLineWidth();
			if(mSingleLineMaxWidth > 0){
				float paddingVertical = (getHeight() - height)/4;// 上下边距
				float paddingHorizontal = (getWidth() - mSingleLineMaxWidth)/4;// 左右边距
				RectF rectF = new RectF(-getWidth()/2 + paddingHorizontal, getHeight()/2 - paddingVertical , getWidth()/2 - paddingHorizontal , -getHeight()/2 + paddingVertical);
				canvas.drawRect(rectF, strokePaint);
			}
		}
	}

	public String wrapText(String text) {
		if(mVector != null)
			mVector.clear();
		// Each call rewraps from scratch. The result ends every line with a newline, so "ab\ncd"
		// becomes "ab\ncd\n".
		mVector = splitLines(mPaint, text, mContext.getResources().getDisplayMetrics().widthPixels - DrawableUtils.dipToPixelsInt(40.0f));
		if(mVector.size() == 0) return "";
		
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = mVector.iterator();
		while(iterator.hasNext()){
			String line = iterator.next();
			if(!line.endsWith("\n")) line += "\n";
			sb.append(line);
		}
		return sb.toString();
	}

	public void setScaleSize(float aScale) {
		scaleSize = aScale;
	}

	/**
	 * Selecting also turns the box on; setUnSelectBox can change the box afterwards without
	 * touching selection.
	 */
	public void setSelect(boolean isSelected) {
		selected  = isSelected;
		drawBox = selected;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
		mPaint.setColor(mTextColor);
	}

	public void setTextSize(float size) {
		mPaint.setTextSize(size);
	}
	
	public void setUnSelectBox(boolean isUnSelected) {
		this.drawBox = isUnSelected;
	}

	public final float getLineHeight(TextPaint paint) {
	     Paint.FontMetrics fm= paint.getFontMetrics();
	     return fm.bottom-fm.top;
	}

	/**
	 * Always returns false. The PRESSED value is unboxed, so a missing value throws a
	 * NullPointerException.
	 */
	@Override
	public boolean test(int evt, EventBundle arg, EventBundle result) {
		switch (evt) {
		case 61:// pressed state changed
			setPressedState((Boolean) arg.get(EventKeys.PRESSED));
			break;

		default:
			break;
		}
		return false;
	}

}
