/*
 * Handles music-volume seek changes by telling the presenter the music side changed. When local
 * music is set, it then resets the music panel's origin slider.
 */
package app.publish.effectmenu;

import android.text.TextUtils;
import android.widget.SeekBar;

public class MusicVolumeSeekListener extends SimpleSeekBarListener {
	
	public final PublishView publishView;
	
	public MusicVolumeSeekListener(PublishView publishView) {
		super();
		this.publishView = publishView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so programmatic progress changes also take this path.
		if (publishView.getPresenter() != null) {
			publishView.getPresenter().onVolumeChanged(true);
		}
		// TextUtils.isEmpty treats null and empty alike; with local music set, the origin slider
		// goes to 0 of 100.
		if (!TextUtils.isEmpty(publishView.getLocalMusic())) {
			publishView.getMusicPanel().setOriginProgress(0, 100);
		}
	}
}
