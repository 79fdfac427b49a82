/*
 * Counterpart to the music listener: any origin-volume progress change, whether made by the user
 * or not, calls onVolumeChanged(false) when a presenter is attached.
 */
package app.publish.effectmenu;

import android.widget.SeekBar;

public class OriginVolumeSeekListener extends SimpleSeekBarListener {
	
	public final PublishView publishView;
	
	public OriginVolumeSeekListener(PublishView publishView) {
		super();
		this.publishView = publishView;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (publishView.getPresenter() != null) {
			publishView.getPresenter().onVolumeChanged(false);
		}
	}
}
