/*
 * Vertical panel of two labelled sliders, original sound above music, built in code. Callers
 * attach listeners through the two listener setters, push ranges with the progress setters, and
 * read each level back as a fraction of that slider's max. Disabling a row blocks its slider and
 * dims the whole row to half alpha.
 */
package app.publish.effectmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.net.util.DrawableUtils;
import app.floatmenu.ThumbSeekBar;

import com.uc.aloha.R;

/**
 * VolumeControlView
 */
public class VolumeControlView extends LinearLayout {
	/**
	 * Both sliders are created by initView during construction; every other method assumes they
	 * exist.
	 */
	public SeekBar musicSeekBar;
	public SeekBar originSeekBar;

	public LinearLayout musicRow;
	public LinearLayout originRow;
	/**
	 * 18 dp converted to pixels, applied only as the music slider's minimum height.
	 */
	public int sliderHeight;

	public VolumeControlView(Context context) {
		this(context, null);
	}

	public VolumeControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VolumeControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		initView();
	}

	public void setMusicEnabled(boolean enable) {
		musicSeekBar.setEnabled(enable);
		musicRow.setAlpha(enable ? 1f : 0.5f);
	}

	public void setOriginEnabled(boolean enable) {
		originSeekBar.setEnabled(enable);
		originRow.setAlpha(enable ? 1f : 0.5f);
	}
	
	/**
	 * Float division: the music default of 30 on a max of 100 gives 0.3. A max of 0 gives NaN or
	 * Infinity rather than throwing.
	 */
	public float getMusicVolume() {
		return 1.f * musicSeekBar.getProgress() / musicSeekBar.getMax();
	}
	
	public float getOriginVolume() {
		return 1.f * originSeekBar.getProgress() / originSeekBar.getMax();
	}
	
	/**
	 * The origin row is added first, so in this vertical layout it sits above the music row.
	 */
	public final void initView() {
		sliderHeight = DrawableUtils.dipToPixelsInt(18);

		initOriginRow();
		initMusicRow();
	}

	public final void initMusicRow() {
		musicRow = new LinearLayout(getContext());
		musicRow.setOrientation(HORIZONTAL);
		musicRow.setGravity(Gravity.CENTER_VERTICAL);
		// Rows span the width with 28 dp side margins; the music row keeps 20 dp below it, the
		// origin row 30 dp.
		LayoutParams llp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.leftMargin = DrawableUtils.dipToPixelsInt(28);
		llp.rightMargin = DrawableUtils.dipToPixelsInt(28);
		llp.bottomMargin = DrawableUtils.dipToPixelsInt(20);
		addView(musicRow, llp);

		TextView tv = new TextView(getContext());
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setText(R.string.volume_music_label);
		musicRow.addView(tv);
		// Music starts at 30 of 100 while the original sound starts at 100 of 100, its full level.
		musicSeekBar = new ThumbSeekBar(getContext());
		musicSeekBar.setMinimumHeight(sliderHeight);
		musicSeekBar.setMax(100);
		musicSeekBar.setProgress(30);
		llp = new LayoutParams(LayoutParams.MATCH_PARENT, 
				DrawableUtils.dipToPixelsInt(45));
		llp.leftMargin = DrawableUtils.dipToPixelsInt(15);
		musicRow.addView(musicSeekBar, llp);
	}

	public final void initOriginRow() {
		originRow = new LinearLayout(getContext());
		originRow.setOrientation(HORIZONTAL);
		originRow.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams llp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llp.leftMargin = DrawableUtils.dipToPixelsInt(28);
		llp.rightMargin = DrawableUtils.dipToPixelsInt(28);
		llp.bottomMargin = DrawableUtils.dipToPixelsInt(30);
		addView(originRow, llp);

		TextView tv = new TextView(getContext());
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		tv.setText(R.string.volume_origin_label);
		originRow.addView(tv);
		originSeekBar = new ThumbSeekBar(getContext());
		originSeekBar.setMax(100);
		originSeekBar.setProgress(100);
		llp = new LayoutParams(LayoutParams.MATCH_PARENT,
				DrawableUtils.dipToPixelsInt(45));
		llp.leftMargin = DrawableUtils.dipToPixelsInt(15);
		originRow.addView(originSeekBar, llp);
	}
	
	/**
	 * Max is set before progress because SeekBar clamps progress to the current max. With max 100,
	 * setting 150 first and then max 200 would leave 100.
	 */
	public void setMusicProgress(int progress, int max) {
		musicSeekBar.setMax(max);
		musicSeekBar.setProgress(progress);
	}
	
	public void setMusicSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		musicSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	public void setOriginSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		originSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	public void setOriginProgress(int progress, int max) {
		originSeekBar.setMax(max);
		originSeekBar.setProgress(progress);
	}
	
	/**
	 * Builds a three-layer track tagged with the platform background, secondary-progress and
	 * progress ids. The progress layer is a ScaleDrawable anchored left, with width scale 1 and
	 * height scale -1, so its level fills it horizontally only.
	 */
	private Drawable getProgressDrawable() {
		Drawable background = DrawableUtils.createCornerDrawable(0, 0,
				DrawableUtils.dipToPixelsInt(2), 0x3FFFFFFF);
		Drawable secondary = DrawableUtils.createCornerDrawable(0, 0,
				DrawableUtils.dipToPixelsInt(2), 0x3FFFFFFF);
		ScaleDrawable progress = new ScaleDrawable(
				DrawableUtils.createCornerDrawable(0, 0,
						DrawableUtils.dipToPixelsInt(2), 0xFFFF3154), 
						Gravity.LEFT, 1f, -1f);
		Drawable drawable = new LayerDrawable(new Drawable[] { background,
				secondary, progress });
		((LayerDrawable) drawable).setId(0, android.R.id.background);
		((LayerDrawable) drawable).setId(1, android.R.id.secondaryProgress);
		((LayerDrawable) drawable).setId(2, android.R.id.progress);
		return drawable;
	}
}
