/*
 * Overlay that lays out a Guide's tip clips as text and image children, scaling positions and
 * sizes from a 540 by 960 template to the screen. Each clip may be shown after a start delay and
 * hidden after its duration, through tasks posted on a handler created with the main looper.
 * refresh cancels those tasks, rebuilds the children and shows the view; hide cancels them and
 * hides it.
 */
package app.aloha.paster.view;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.CachePathUtil;
import app.device2.DeviceInfo;
import app.effect.model.Guide;
import app.effect.model.MediaClip;
import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.net.util.DrawableUtils;
import app.pool.delay.DelayHandler;

import java.io.File;
import java.util.ArrayList;

public class PasterTipView extends FrameLayout {

  public DelayHandler handler = new DelayHandler("PasterAlohaTipView", Looper.getMainLooper());
  public String baseDir;
  public Guide mInfo;
  /**
   * Static, so every instance shares the factors and each new view overwrites them.
   */
  public static float scaleX;
  public static float scaleY;

  public PasterTipView(@NonNull Context context, Guide mInfo, String baseDir) {
    super(context);
    // Paster Config Template Width is 540px;
    //                 Template Height is 960px;
    scaleX = DeviceInfo.getScreenWidth(context) / 540f;
    // E.g. a 1080-wide screen gives scaleX 2.0, so a template margin of 100 becomes 200px.
    scaleY = DeviceInfo.getScreenHeight(context) / 960f;
    this.mInfo = mInfo;
    this.baseDir = baseDir;
  }

  public void hide(boolean showAnimator) {
    handler.removeCallbacksAndMessages(null);
    setVisibility(View.GONE);
  }

  public final void applyLayout(MediaClip media, View child, FrameLayout.LayoutParams params) {
    // A non-empty label picks the horizontal gravity, with unknown labels falling back to left;
    // only an empty label uses the rotation value as a scaled left margin.
    if (!TextUtils.isEmpty(media.label)) {
      if ("left".equalsIgnoreCase(media.label)) {
        params.gravity = Gravity.LEFT;
      } else if ("center".equalsIgnoreCase(media.label)) {
        params.gravity = Gravity.CENTER_HORIZONTAL;
      } else if ("right".equalsIgnoreCase(media.label)) {
        params.gravity = Gravity.RIGHT;
      } else {
        params.gravity = Gravity.LEFT;
      }
    } else {
      params.leftMargin = (int) (media.rotation * scaleX);
    }
    params.topMargin = (int) (media.mask * scaleY);
    // Times are in seconds: start 1.5 with duration 2 shows the child at 1500ms and hides it at
    // 3500ms.
    if (media.start > 0L) {
      child.setVisibility(GONE);
      handler.postDelayed(new ShowViewTask(this, child), (long) (media.start * 1000));
    } else {
      child.setVisibility(VISIBLE);
    }
    if (media.duration > 0L) {
      handler.postDelayed(new HideViewTask(this, child), (long) ((media.start + media.duration) * 1000));
    }
  }

  public final void initView() {
    if (mInfo == null) return;
    ArrayList<MediaClip> list = mInfo.tips;
    // No guide or no tips leaves the view empty; clips of other types are skipped.
    if (list == null) return;
    for (MediaClip data : list) {
      if ("text".equalsIgnoreCase(data.type)) {
        TextView child = new TextView(getContext());
        child.setText(data.text);
        child.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(data.fitMode));
        child.setTextColor(0xFFFFFFFF);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        applyLayout(data, child, params);
        addView(child, params);
      } else if ("image".equalsIgnoreCase(data.type)) {
        ImageView child = new ImageView(getContext());
        child.setScaleType(ImageView.ScaleType.FIT_XY);
        File file = new File(CachePathUtil.getPasterPath(baseDir), data.path);
        String imageUrl = file.getAbsolutePath();
        DisplayOptions options = new DisplayOptions();
        ImageLoader.getInstance().loadImageWithOptions(imageUrl, child, options);
        LayoutParams params;
        // Size is scaled only when both width and height are positive; otherwise the image wraps
        // its content.
        if (data.width > 0 && data.height > 0) {
          params = new FrameLayout.LayoutParams((int) (data.width * scaleX), (int) (data.height * scaleY));
        } else {
          params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        applyLayout(data, child, params);
        addView(child, params);
      }
    }
  }

  public void refresh() {
    // Pending tasks are cancelled before the rebuild so none fire on children from the previous
    // build.
    handler.removeCallbacksAndMessages(null);
    removeAllViews();
    initView();
    setVisibility(VISIBLE);
  }
}
