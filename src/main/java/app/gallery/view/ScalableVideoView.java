/*
 * VideoView that measures itself with View.getDefaultSize, using the size given to setVideoSize.
 * The stored size is used only under an UNSPECIFIED spec, while AT_MOST and EXACTLY specs yield
 * the size the parent offers; both fields start at 0.
 */
package app.gallery.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * 按设定的视频尺寸测量的 VideoView
 */
public class ScalableVideoView extends VideoView {
    public int videoWidth;
    public int videoHeight;

    public ScalableVideoView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
