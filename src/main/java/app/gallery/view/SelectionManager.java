/*
 * Holds the selected MediaAlbum entries in an insertion-ordered set, so each item's order gives
 * its 1-based position: the third item added reports 3, and removing the first moves it to 2.
 * Starts in sequence mode.
 */
package app.gallery.view;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.media3.album.MediaAlbum;

/**
 * 选择管理器
 */
public class SelectionManager {
	
	public boolean sequenceMode;
	
	public Set<MediaAlbum> mItems;
	
	public SelectionManager()
	{
		mItems = new LinkedHashSet<MediaAlbum>();
		sequenceMode = true;
	}
	
	public boolean isFull()
	{
		// Full at exactly five items; add still accepts more, since this is only a query.
		return mItems.size() == 5;
	}
	
	public int count()
	{
		return mItems.size();
	}
	
	public boolean add( MediaAlbum img ) {
		return mItems.add(img);
	}
	
	
	public int getPosition( MediaAlbum img )
	{
		// Copies the set into a list on each call to find the index.
		int pos = new ArrayList<MediaAlbum>(mItems).indexOf( img );
		if( pos == -1 ){
			pos = Integer.MIN_VALUE;
		}else{
			pos++;
		}
		return pos;
	}
	
	
	public boolean contains( MediaAlbum img )
	{
		return mItems.contains( img );
	}
	
	public boolean remove( MediaAlbum img )
	{
		return mItems.remove(img);
	}
	

	public void removeAll() {
		mItems.clear();
	}
	
}
