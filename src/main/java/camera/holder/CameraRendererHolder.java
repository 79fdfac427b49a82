/*
 * Keeps a Context and a PreviewHolder and forwards lookup bitmaps and frame callbacks to the
 * renderer. Each call does nothing until setRenderer supplies a non-null holder. setLookup and
 * applyFilter also need getRenderer() to be non-null.
 */
package camera.holder;

import android.content.Context;
import android.graphics.Bitmap;

import app.graphics.callback.BitmapCallback;
import app.graphics.callback.ReadyCallback;
import app.gl.PreviewHolder;

public class CameraRendererHolder {
    public Context mContext;
    public PreviewHolder renderer;

    public CameraRendererHolder(Context context) {
        mContext = context;
    }

    public void setRenderer(PreviewHolder renderer) {
        this.renderer = renderer;
    }

    public void setLookup(Bitmap bitmap) {
        if (renderer != null && renderer.getRenderer() != null) {
        	// The lookup is applied straight to the inner renderer at full intensity (1.0), with
        	// no ready callback.
        	renderer.getRenderer().applyLookup(bitmap, 1.0f);
        }
    }

    public void applyLookup(Bitmap bitmap, ReadyCallback readyCallback) {
        if (renderer != null) {
        	// This goes through the holder, which is given the ReadyCallback. The inner renderer
        	// need not exist yet.
        	renderer.setBitmap(bitmap, readyCallback);
        }
    }

    public void applyFilter(BitmapCallback callback) {
        if (renderer != null && renderer.getRenderer() != null) {
        	renderer.getRenderer().setFrameCallback(callback);
        }
    }
}
