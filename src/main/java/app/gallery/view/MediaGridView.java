/*
 * Wraps a four-column GridView that fills this frame and forwards item lookups and selection
 * changes to its MediaGridAdapter2, returning 0, false or null when there is no adapter. The
 * column width taken from the screen width is also passed to the adapter as the cell size. It also
 * answers the ItemPredicate and ItemEquivalence checks.
 */
package app.gallery.view;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.List;

import app.media3.album.MediaAlbum;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;

/**
 * Image Media Grid
 * 图片Grid
 */
public class MediaGridView extends FrameLayout implements ItemEquivalence, ItemPredicate {
	
	public GridView gridView;
	public MediaGridAdapter2 adapter;
	public MediaAlbum currentAlbum;


	public MediaGridView( Context context ) {
		super(context);
		init();
	}
	
	
	/**
	 * Adds to the current items rather than replacing them.
	 */
	public void setItems( List<MediaAlbum> _photos )
	{
		if( adapter != null )
			adapter.addItems( _photos );
	}
	
	
	public MediaAlbum getItemAt( int _pos )
	{
		return adapter != null ? adapter.getItem(_pos) : null;
	}
	
	
	public boolean isSelected( MediaAlbum _pic )
	{
		return adapter != null ? adapter.isSelected( _pic ) : false;
	}
	
	
	public void toggle( MediaAlbum _pic )
	{
		if( adapter != null )
			adapter.toggle(_pic);
	}
	
	public void removeItem( MediaAlbum _pic ){
		if( adapter != null )
			adapter.removeItem(_pic);
	}
	
	
	public int getAdapterCount()
	{
		return adapter != null ?  adapter.getCount() : 0;
	}
	
	
	public MediaAlbum getCurrentMediaAlbum()
	{
		return currentAlbum;
	}
	
	
	/**
	 * Returns the same value as getAdapterCount.
	 */
	public int getItemCount()
	{
		return adapter != null ?  adapter.getCount() : 0;
	}
	
	
	public int getSelectedCollectionCount()
	{
		return adapter != null ?  adapter.getSelectedCollectionCount() : 0;
	}
	
	
	public final void init() {
		setupGrid();
	}
	
	
	public final void setupGrid() {
		int span = 4;
		
		gridView = new GridView( getContext() );
		// Column width is a quarter of the full screen width in pixels, e.g. 1080 gives 270,
		// whatever this view's own width is.
		int winW = getResources().getDisplayMetrics().widthPixels;
		int measure = DrawableUtils.dipToPixelsInt(2);
		int colW = winW/4;
		
		gridView.setNumColumns( span );
		gridView.setColumnWidth( colW );
		gridView.setVerticalSpacing( measure );
		gridView.setHorizontalSpacing( measure );

		addView( gridView, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
		
		// The adapter is created after the column width is known, because the same width sizes
		// each cell.
		adapter = new MediaGridAdapter2( getContext(), colW );
		gridView.setAdapter( adapter );
	}


	@Override
	public boolean test(int eventId, EventBundle event, EventBundle predicate) {
		if ( eventId == 41 && event != null )	{
			return true;
		}
		return false;
	}

	@Override
	public boolean isEquivalent(int eventId, EventBundle event, EventBundle anotherItem) {
				
		return false;
	}


	/**
	 * Works only once setupGrid has created the grid, which the constructor does.
	 */
	public void setOnItemClickListener( AdapterView.OnItemClickListener listener ) {
		if ( gridView != null  ) {
			gridView.setOnItemClickListener( listener );
		}
	}



}
