/*
 * Black container that keeps one RendererView per loaded bitmap and sizes it to the bitmap's
 * aspect ratio, centered. setBitmap records the bitmap size, releases the previous view's
 * renderer, and attaches a new view at zero size. onMeasure then gives that view its fitted
 * dimensions.
 */
package app.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.render.EditRenderer;
import app.graphics.callback.ReadyCallback;

/**
 * View that using OpenGL to render the effects.
 *
 * Actually it's simply a container of RendererView.
 * It does things below:
 * <ul>
 * <li>Creates a new RendererView for each loaded bitmap;
 * <li>Attach the RendererView only when you have loaded the bitmap for it.
 * </ul>
 */
public class PreviewHolder extends FrameLayout {

	public boolean glAttached;
	public RendererView glView;
	public int bitmapWidth,bitmapHeight;
	
	public PreviewHolder(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
	}

	public void setBitmap(Bitmap bitmap, ReadyCallback loader){
		// Null or recycled bitmaps are ignored, leaving the current view and sizes in place.
		if(bitmap==null || bitmap.isRecycled())
			return;
		
		bitmapWidth=bitmap.getWidth();
		bitmapHeight=bitmap.getHeight();
		if(glView!=null){
			detachGlView();
			glView.getRenderer().release();
		}
		glView=new RendererView(getContext());
		glView.getRenderer().loadBitmap(bitmap,loader);
		attachGlView();
	}
	
	public EditRenderer getRenderer(){
		return glView!=null?glView.getRenderer():null;
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);

		if(bitmapWidth<=0 || bitmapHeight<=0 || glView==null || glView.getLayoutParams()==null) return;
		int width=getMeasuredWidth();
		int height=getMeasuredHeight();
		float ratio=(1.0f*bitmapWidth)/bitmapHeight;
		// Fits the view inside the measured area. For a 1080x1920 container and a 4000x3000
		// bitmap, 0.27 is not above 0.64, so the height becomes 1080 / 1.333, which is 810.
		if(1.0f*width/bitmapWidth>1.0f*height/bitmapHeight){
			width=(int)(height*ratio);
		}else{
			height=(int)(width/ratio);
		}
		
		LayoutParams lp=(LayoutParams)glView.getLayoutParams();
		// Writes only changed sizes, since setLayoutParams requests another layout that would
		// otherwise repeat on every pass.
		if(lp.width!=width || lp.height!=height){
			lp.width=width;
			lp.height=height;
			glView.setLayoutParams(lp);
		}
	}

	@Override
	public void setVisibility(int visibility){
		if(visibility==getVisibility()) return;
		super.setVisibility(visibility);
	}

	public final void attachGlView(){
		if(!glAttached && glView!=null){
			LayoutParams lp=new LayoutParams(0,0);
			lp.gravity=Gravity.CENTER;
			addView(glView, 0, lp);
			glAttached=true;
		}
	}
	
	public final void detachGlView(){
		if(glAttached && glView!=null){
			removeView(glView);
			glAttached=false;
		}
	}
}
