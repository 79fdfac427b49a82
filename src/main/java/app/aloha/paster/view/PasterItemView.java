/*
 * Square grid cell for one sticker material, with a centered cover thumbnail, a download-state
 * badge at bottom right and a music tag at bottom left. bind fills these from a Material.
 * setItemSelected toggles a rounded gradient border, which dispatchDraw paints over the children.
 * onMeasure recomputes the border rectangle on each pass, while the gradient shader is built
 * lazily on the first draw from the measured height.
 */
package app.aloha.paster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.aloha.R;

import app.download3.DownloadManager;
import app.effect.model.Material;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.util5.GradientUtils;

import java.util.List;

public class PasterItemView extends RelativeLayout {
  public ImageView thumbnail;
  public ImageView musicTagView;

  public HeaderView stateView;
  public Material paster;
  public Paint paint;
  public int itemSize;
  public boolean mSelected;
  public float strokeWidth;
  public RectF borderRect;
  public LinearGradient gradient;
  public DisplayOptions imageOptions;

  /**
   * Half the border stroke, used to inset the border so the centered stroke stays inside the view.
   */
  public float halfStroke;

  public PasterItemView(Context context, int itemSize) {
    super(context);
    this.itemSize = itemSize;
    init();
  }

  /**
   * Shows the music tag only when the first sub-material has type 1; null or empty sub-material
   * lists leave it hidden.
   */
  private void setMusicTagShow(Material paster){
    if (musicTagView == null){
      return;
    }
    musicTagView.setVisibility(GONE);
    if (paster != null){
      List<Material> materials = paster.getSubMaterials();
      if (materials != null && materials.size() > 0){
        if (materials.get(0).getType() == 1){
          musicTagView.setVisibility(VISIBLE);
        }
      }
    }
  }

  /**
   * Precondition: paster is non-null, since its cover is read unconditionally. The placeholder
   * options are built once per view and reused for later binds.
   */
  public void bind(Material paster) {
    if (imageOptions == null) {
      imageOptions = new DisplayOptions();
      Drawable defaultImageDrawable = getContext().getResources().getDrawable(R.drawable.paster_default);
      imageOptions.loadingDrawable = defaultImageDrawable;
      imageOptions.errorDrawable = defaultImageDrawable;
    }
    this.paster = paster;
    ImageLoader.getInstance().loadImageIntoView(paster.getCover(), null, thumbnail, imageOptions);

    // With an empty id the badge is left as the previous bind or init set it, which matters when
    // the adapter reuses this view.
    if (!TextUtils.isEmpty(this.paster.getId())) {
      // Checks run in order: downloaded shows nothing, an active download shows the spinner,
      // anything else shows the download icon.
      if (this.paster.isDownloaded()) {
        stateView.showNone();
      } else if (DownloadManager.getInstance().isDownloading(paster.getId())) {
        stateView.showLoading();
      } else {
        stateView.showDownload();
      }
    }
    setMusicTagShow(paster);
  }

  @Override public void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // The gradient is created once from the height measured at first draw and is not rebuilt if
    // the height changes later.
    if (gradient == null) {
      gradient = GradientUtils.createRedGradient(0, getMeasuredHeight());
      paint.setShader(gradient);
    }
    if (mSelected) {
      canvas.drawRoundRect(borderRect, DrawableUtils.dipToPixels(6), DrawableUtils.dipToPixels(6), paint);
    }
  }

  public final void init() {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    strokeWidth = DrawableUtils.dipToPixels(2);
    halfStroke = strokeWidth / 2;
    paint.setStrokeWidth(strokeWidth);
    thumbnail = new ImageView(getContext());

    // The thumbnail is shrunk by two stroke widths so the border has room around it; e.g. itemSize
    // 100 with a 4px stroke gives a 92px thumbnail.
    RelativeLayout.LayoutParams lp = new LayoutParams((int) (itemSize - 2 * strokeWidth), (int) (itemSize - 2 * strokeWidth));
    int padding = DrawableUtils.dipToPixelsInt(2);
    thumbnail.setPadding(padding, padding, padding, padding);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    addView(thumbnail, lp);

    stateView = new HeaderView(getContext());
    LayoutParams headerLayoutParam = new LayoutParams((int) (strokeWidth + DrawableUtils.dipToPixelsInt(15)), (int) (strokeWidth + DrawableUtils.dipToPixelsInt(15)));
    headerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    headerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    addView(stateView, headerLayoutParam);
    stateView.showDownload();

    //paster music tag
    musicTagView = new ImageView(getContext());
    musicTagView.setBackground(DrawableUtils.getDrawable(R.drawable.paster_music_bg));
    musicTagView.setImageDrawable(DrawableUtils.getDrawable(R.drawable.music));
    LayoutParams musicTagParam = new LayoutParams((int) (strokeWidth + DrawableUtils.dipToPixelsInt(15)), (int) (strokeWidth + DrawableUtils.dipToPixelsInt(15)));
    musicTagParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    musicTagParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    musicTagView.setLayoutParams(musicTagParam);
    addView(musicTagView);
    musicTagView.setVisibility(GONE);
  }

  public void setItemSelected(boolean selected) {
    mSelected = selected;
    invalidate();
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The rectangle is inset by half the stroke on each side, with 0.5px more taken off right and
    // bottom; e.g. a 4px stroke on a 100px view spans 2 to 97.5.
    borderRect = new RectF(halfStroke, halfStroke, getMeasuredWidth() - 0.5f - halfStroke, getMeasuredHeight() - 0.5f - halfStroke);
  }
}
