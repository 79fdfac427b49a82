/*
 * Click handler that forwards a play-button tap to the video cell it holds, which then sends its
 * play event.
 */
package app.ui.video;

import android.view.View;

public class PlayClickListener implements View.OnClickListener {
    public final VideoItemView videoItemView;

    public PlayClickListener(VideoItemView videoItemView) {
        this.videoItemView = videoItemView;
    }


    @Override
    public void onClick(View v) {
        VideoItemView.handlePlayClick(videoItemView);
    }
}
