/*
 * Stubs both touch-tracking callbacks as no-ops, so subclasses implement only onProgressChanged.
 */
package app.publish.effectmenu;

import android.widget.SeekBar;

/**
 * SimpleSeekBarListener
 */
public abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

}
