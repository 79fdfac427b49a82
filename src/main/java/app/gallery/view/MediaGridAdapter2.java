/*
 * Grid adapter over a growing list of MediaAlbum entries. It also owns the SelectionManager that
 * it passes to every MediaItemView2 it creates. Selection changes go through toggle or removeItem,
 * and each call refreshes the visible cells so their check marks and numbers are recomputed from
 * the shared selection.
 */
package app.gallery.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import app.media3.album.MediaAlbum;
import app.net.util.DrawableUtils;

/**
 * 图片Grid 适配器
 */
public class MediaGridAdapter2 extends BaseAdapter {
	
	public int itemSize;
	public Context mContext;
	public List<MediaAlbum> items;
	public SelectionManager selection;
	
	
	public MediaGridAdapter2( Context _ctx, int _itemSize ) {
		items = new ArrayList<MediaAlbum>();
		selection = new SelectionManager();
		mContext = _ctx;
		itemSize = _itemSize;
		selection.removeAll();
	}
	
	
	/**
	 * Appends without clearing, so repeated calls add up.
	 */
	public void addItems( List<MediaAlbum> _items )
	{
		items.addAll(_items);
		notifyDataSetChanged();
	}
	
	
	public boolean isSelected( MediaAlbum _img )
	{
		// getPosition returns Integer.MIN_VALUE for anything not selected.
		return selection.getPosition( _img ) != Integer.MIN_VALUE; 
	}
	
	
	public void toggle( MediaAlbum _img )
	{
		if( selection.getPosition( _img ) == Integer.MIN_VALUE ) {
			selection.add(_img);
		}else{
			selection.remove( _img );
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Takes the item out of the selection only; the items list is unchanged.
	 */
	public void removeItem( MediaAlbum _img ){
		selection.remove( _img );
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items!=null && items.size()>0 ? items.size() : 0;
	}

	
	public int getSelectedCollectionCount()
	{
		return selection != null ? selection.count() : 0;
	}
	
	
	@Override
	public View getView( int _pos, View recycled, ViewGroup viewGroup) {		
		MediaItemView2 itemView = recycled instanceof MediaItemView2 ? 
						(MediaItemView2) recycled:  new MediaItemView2( selection, mContext, itemSize );
		// Each cell is itemSize tall and 2dp narrower, e.g. itemSize 270 at density 3 gives 264 by
		// 270 pixels.
		itemView.setLayoutParams( new AbsListView.LayoutParams(itemSize - DrawableUtils.dipToPixelsInt(2f), itemSize) );
		
		MediaAlbum img = (MediaAlbum) getItem( _pos );
		if ( img != null )
		{
			itemView.bind( img );
		}
		
		return itemView;
	}

	@Override
	public MediaAlbum getItem( int _pos ) {
		// A position past the end yields null, and getView then leaves the cell's previous
		// content.
		return items!=null && items.size()>_pos ? items.get(_pos) : null;
	}

	@Override
	public long getItemId( int pos ) {
		return pos;
	}

}
