/*
 * Small status badge that stacks three full-size children in one frame: a finished icon, a
 * download icon and a loading spinner. The show methods switch visibility so that at most one
 * child is shown, or none. All three children start hidden. The constructor builds them, so the
 * show methods depend on init having run first.
 */
package app.aloha.paster.view;

import android.content.Context;
import android.graphics.SweepGradient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uc.aloha.R;

import app.ui.listfooter.LoadingView;
import app.net.util.DrawableUtils;

public class HeaderView extends FrameLayout {
    public ImageView finishIcon;
    public ImageView downloadIcon;
    public LoadingView loadingView;

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public void showDownload() {
        finishIcon.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        downloadIcon.setVisibility(VISIBLE);
    }

    public void showNone() {
        downloadIcon.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        finishIcon.setVisibility(GONE);
    }

    public void showLoading() {
        finishIcon.setVisibility(GONE);
        downloadIcon.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public final void init() {
        finishIcon = new ImageView(getContext());
        finishIcon.setImageResource(R.drawable.download_finish_small_icon);
        addView(finishIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        finishIcon.setVisibility(GONE);

        downloadIcon = new ImageView(getContext());
        downloadIcon.setImageResource(R.drawable.download_small_icon);
        downloadIcon.setAlpha(0.5f);
        addView(downloadIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        downloadIcon.setVisibility(GONE);

        loadingView = new LoadingView(getContext());
        loadingView.setStokeWidth(DrawableUtils.dipToPixelsInt(3));
        // The sweep starts transparent at position 0 and ramps to the middle color at position 1,
        // where it snaps back to transparent, so the arc fades in along its sweep; the center is
        // given as (0, 0) in shader coordinates.
        SweepGradient gradient = new SweepGradient(0, 0, new int[] { 0, 0xFFFF3154, 0 }, new float[] { 0, 1, 1 });
        loadingView.setLoadingSweepGradient(gradient);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(GONE);
    }
}
