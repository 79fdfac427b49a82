/*
 * Camera preview container that holds a BeautyGLSurfaceView for the chosen record mode, a centered
 * focus ring, and gesture handling for tap-to-focus and pinch zoom. Construction stores the
 * context and mode. initView then builds the GL view through setRenderMode and wires up the focus
 * listener and both gesture detectors, so setters that forward to innerView or renderer only work
 * after construction. Touch events pass through onTouchEvent into the tap and scale listeners. The
 * shared zooming flag lets a running focus animation block zoom steps until the focus result
 * arrives. Visibility changes attach or detach the GL surface, and the attached flag tracks
 * whether it is in the hierarchy.
 */
package app.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import d.m.a.preview.BrightnessController;
import d.m.a.preview.ZoomProgressListener;
import camera.focus.FocusCallbackHandler;
import camera.focus.FocusRingView;
import d.m.a.n.f.timing.FrameTimer;
import app.util2.HandlerPoster;
import app.video.render.BeautyRenderer;
import app.video.render.MediaController;
import app.render3.OverlayLayout;

public class CameraPreview extends FrameLayout
{
  /**
   * Starts true because initView already adds innerView through setRenderMode. attachView and
   * detachView flip it so the GL view is added or removed only once.
   */
  public boolean attached = true;
  /**
   * Width divided by height, used by onMeasure to derive whichever side is not fixed.
   */
  public float aspectRatio = 0.5625F;
  public float defaultRatio = 0.5F;
  public BeautyGLSurfaceView innerView;
  public HandlerPoster mHandler;
  public Context mContext;
  public FocusCallbackHandler focusController;
  public FocusRingView focusView;
  public OverlayLayout overlayLayout;
  public BeautyRenderer renderer;
  public BeautyRenderer.RecordMode renderMode = BeautyRenderer.RecordMode.NORMAL;
  public GestureDetector gestureDetector;
  public ScaleGestureDetector scaleDetector;
  public boolean touchMode = false;
  /**
   * Set while a focus animation runs; onScale ignores pinch steps while it is true.
   */
  public boolean zooming;
  public ZoomProgressListener zoomListener;

  public static int dip2px(Context context, float dpValue)
  {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel: 60 dp at density 2.625 gives
    // 157.5, plus 0.5 is 158.
    return (int)(dpValue * scale + 0.5F);
  }

  /**
   * Must run after mContext and renderMode are set, because the GL view, focus ring and detectors
   * are all built from them. The 60 dp focus ring is added after the GL view, so it draws on top
   * of it.
   */
  public final void initView()
  {
    mHandler = new HandlerPoster();
    setRenderMode(renderMode);
    this.focusView = new FocusRingView(this.mContext);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dip2px(this.mContext, 60.0F), dip2px(this.mContext, 60.0F));
    lp.gravity = Gravity.CENTER;
    addView(this.focusView, lp);
    this.focusController = new FocusCallbackHandler();
    this.focusController.setListener(new FocusEventListener());
    this.gestureDetector = new GestureDetector(this.mContext, new TapGestureListener());
    this.scaleDetector = new ScaleGestureDetector(this.mContext, new ZoomGestureListener());
  }

  @Override
  public void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int calculateWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int calculateHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    // When only one side is fixed, the other is derived from aspectRatio. Example: exact width
    // 1080 gives height 1920.
    if ((widthMode == View.MeasureSpec.EXACTLY) && (heightMode == View.MeasureSpec.AT_MOST))
      heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(calculateWidth / this.aspectRatio), View.MeasureSpec.EXACTLY);
    else if ((widthMode == View.MeasureSpec.AT_MOST) && (heightMode == View.MeasureSpec.EXACTLY))
      widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(calculateHeight * this.aspectRatio), View.MeasureSpec.EXACTLY);
    // Specs pass through unchanged when both sides are exact, both are AT_MOST, or either is
    // UNSPECIFIED.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Hands the timer over only when the renderer is a MediaController. Returns false when there is
   * no GL view or the renderer is another type, otherwise whatever setCallback returns.
   */
  public boolean applyEffect(FrameTimer player)
  {
    if (this.innerView != null) {
      BeautyRenderer rendererer = this.innerView.getRenderer();
      if ((rendererer instanceof MediaController)) {
        return ((MediaController)rendererer).setCallback(player);
      }
    }
    return false;
  }

  public void applyLookup(Bitmap bitmap, float intensity) {
    this.innerView.applyLookup(bitmap, intensity);
  }

  public boolean isRecording() {
    return this.innerView.isRecording();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // In touch mode both detectors see every event. Each result is stored in a local first, so the
    // tap detector still runs when scaling handled the event, which a short-circuit || would skip.
    if (this.touchMode) {
      boolean dragScale = this.scaleDetector.onTouchEvent(event);
      boolean tap = this.gestureDetector.onTouchEvent(event);
      return (tap) || (dragScale);
    }
    // Outside touch mode only pinch zoom is handled. In DUET_FACETIME mode events are consumed
    // with no gesture handling at all.
    if (this.renderMode != BeautyRenderer.RecordMode.DUET_FACETIME)
      return this.scaleDetector.onTouchEvent(event);
    return true;
  }

  public void release() {
    if (getRenderer() != null)
      getRenderer().release();
  }

  public void setBeauty(boolean isBeauty) {
    this.innerView.setBeauty(isBeauty);
  }

  public void setEyeIntensitys(float eyeIntensitys) {
    this.innerView.setEyeIntensitys(eyeIntensitys);
  }

  public void setFaceActionTriggerListener(BeautyGLSurfaceView.OnFaceActionListener faceActionListener)
  {
    this.innerView.setOnFaceActionTriggerListener(faceActionListener);
  }

  public void setFaceGuassIntensitys(float faceGuassIntensitys) {
    this.innerView.setFaceGuassIntensitys(faceGuassIntensitys);
  }

  public void setFaceTinyIntensitys(float faceTinyIntensitys) {
    this.innerView.setFaceTinyIntensitys(faceTinyIntensitys);
  }

  public void setIsTakeAdvancedBeauty(boolean isTakeAdvancedBeauty) {
    this.innerView.setIsTakeAdvancedBeauty(isTakeAdvancedBeauty);
  }

  public void setLookup(Bitmap bitmap) {
    this.innerView.setLookup(bitmap);
  }

  public void setLowBeauty(boolean lowBeauty) {
    this.innerView.setLowBeauty(lowBeauty);
  }

  public void setOnZoomProgressListener(ZoomProgressListener zoomProgressListener) {
    this.zoomListener = zoomProgressListener;
  }

  public void setMirror(boolean mirror) {
    this.renderer.setMirror(mirror);
  }

  /**
   * Same renderer type check as applyEffect: false unless the renderer is a MediaController,
   * otherwise setDataSource's result.
   */
  public boolean setVideoSource(String path) {
    if (this.innerView != null) {
      BeautyRenderer rendererer = this.innerView.getRenderer();
      if ((rendererer instanceof MediaController)) {
        return ((MediaController)rendererer).setDataSource(path);
      }
    }
    return false;
  }

  public void setRecordFpsListener(BeautyGLSurfaceView.OnFpsRecordListener listener)
  {
    this.innerView.setOnRecordFpsListener(listener);
  }

  public void setSurfaceListener(BeautyGLSurfaceView.SurfaceListener listener)
  {
    this.innerView.setSurfaceListener(listener);
  }

  public void setTouchMode(boolean touchMode) {
    this.touchMode = touchMode;
  }

  @Override
  public void setVisibility(int visibility) {
    // Returning on an unchanged value avoids redundant attach or detach calls.
    if (visibility == getVisibility()) {
      return;
    }
    // Any hidden state takes the GL surface out of the
    // hierarchy. Attach or detach happens before super is called.
    switch (visibility) {
    case View.VISIBLE:
      attachView();
      break;
    case View.INVISIBLE:
      detachView();
      break;
    case View.GONE:
      detachView();
      break;
    }
    super.setVisibility(visibility);
  }

  public BeautyRenderer getRenderer()
  {
    return this.renderer;
  }

  public SurfaceTexture getSurfaceTexture() {
    return this.innerView.getSurfaceTexture();
  }

  public final void attachView()
  {
    // Inserting at index 0 puts the GL view back beneath the focus ring and any other children.
    if (!this.attached) {
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      addView(this.innerView, 0, lp);
      this.attached = true;
    }
  }

  public final void detachView()
  {
    if (this.attached) {
      removeView(this.innerView);
      this.attached = false;
    }
  }

  /**
   * Creates a new GL view for the mode and adds it full size. Caches its renderer for setMirror,
   * getRenderer and release, then detaches overlayLayout from whatever parent currently holds it.
   */
  public final void setRenderMode(BeautyRenderer.RecordMode mode) {
    this.renderMode = mode;
    this.innerView = new BeautyGLSurfaceView(this.mContext, mode);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(this.innerView, lp);
    this.renderer = this.innerView.getRenderer();
    if ((this.overlayLayout != null) && (this.overlayLayout.getParent() != null)) {
      ((ViewGroup)this.overlayLayout.getParent()).removeView(this.overlayLayout);
    }
  }

  private class FocusEventListener
          implements FocusCallbackHandler.FocusListener
  {
    private FocusEventListener()
    {
    }

    @Override
    public void onFocusResult(boolean success)
    {
      Log.e("CameraDebug", " onFocusReturns");
      // Clears the flag whether or not focusing succeeded, which re-enables pinch zoom.
      CameraPreview.this.zooming = false;
    }

    @Override
    public void onFocusStart()
    {
      Log.e("CameraDebug", " onFocuStart");
      // Shows the focus ring and animates it over 1000 ms; zoom stays blocked until onFocusResult.
      CameraPreview.this.focusView.setFocusImage(true);
      CameraPreview.this.zooming = true;

      CameraPreview.this.focusView.setVisibility(View.VISIBLE);
      CameraPreview.this.focusView.animateFocusRing(1000L);
      CameraPreview.this.requestLayout();
    }
  }

  public class TapGestureListener extends GestureDetector.SimpleOnGestureListener
  {
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
      if (CameraPreview.this.focusController != null) {
        CameraPreview.this.focusView.showAtFocus(e.getX(), e.getY());
      }
      CameraPreview.this.focusView.showAtExposure(e.getX(), e.getY());

      CameraPreview.this.focusController.unregister();
      return super.onSingleTapConfirmed(e);
    }
  }

  private class ZoomGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
  {
    private ZoomGestureListener()
    {
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      float ratio;
      // A focus in progress swallows the pinch but still reports it as handled.
      if (CameraPreview.this.zooming) {
        return true;
      }
      // Each callback moves the zoom exactly one step in the pinch direction, however far the
      // fingers moved. The listener receives the ratio that stepZoom returns.
      if (detector.getScaleFactor() > 1.0F) {
        ratio = BrightnessController.instance().stepZoom(true);
      } else if (detector.getScaleFactor() < 1.0F) {
        ratio = BrightnessController.instance().stepZoom(false);
      }
      else {
        // A factor of exactly 1.0 returns false, so the detector keeps accumulating span instead
        // of resetting its baseline.
        return false;
      }

      if (CameraPreview.this.zoomListener != null) {
        CameraPreview.this.zoomListener.onZoomProgress(ratio);
      }
      return true;
    }
  }

  public CameraPreview(Context context)
  {
    super(context);
    this.mContext = context;
      // mContext is assigned first because initView reads it.
      initView();
  }

  public CameraPreview(Context context, BeautyRenderer.RecordMode renderMode) {
    super(context);
      this.mContext = context;
      // The mode is stored before initView so that setRenderMode builds the view for it.
      this.renderMode = renderMode;
      initView();
  }
}
