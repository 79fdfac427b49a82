/*
 * Forwards a tap on a preview page to the adapter's listener, with the position fixed when the
 * page was bound; the listener is read at click time and skipped if null.
 */
package app.gallery.preview;

import android.view.View;

public class PagerItemClickListener implements View.OnClickListener {
	public final PreviewPagerAdapter adapter;
	public final int position;

	public PagerItemClickListener(PreviewPagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (PreviewPagerAdapter.getListener(adapter) != null) {
			PreviewPagerAdapter.getListener(adapter).onItemSelected(position);
		}
	}
}
