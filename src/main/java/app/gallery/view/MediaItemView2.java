/*
 * Draws one grid cell: a thumbnail with a CheckNumberView in the top-right corner. bind() first
 * sets the check state from the SelectionManager that all cells share, then loads the image path
 * into the thumbnail. In sequence mode the check shows the item's 1-based selection order.
 * Otherwise it is a plain checked flag, shown disabled when the selection is full and the item is
 * not part of it.
 */
package app.gallery.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.aloha.R;

import app.image.DisplayOptions;
import app.image.ImageLoader;
import app.media3.album.MediaAlbum;
import app.net.util.DrawableUtils;

/**
 * 图片item
 */
public class MediaItemView2 extends RelativeLayout {
	
	public float borderHalfWidth;
	public float borderWidth;

    public int itemSize;
	public ImageView imageView;
	public CheckNumberView checkView;
	public SelectionManager selection;
	public DisplayOptions displayOptions;
	
	public MediaItemView2( SelectionManager sel, Context _ctx, int _itemSize ) {
		super(_ctx);
		displayOptions = new DisplayOptions();
		selection = sel;
        // Must be set before init, which sizes the thumbnail from it.
        itemSize = _itemSize;
		init( _ctx );
	}

	private void setCheckStatus( MediaAlbum ma ) {
		
		if( selection.sequenceMode ) {
			// The position is 1-based, or Integer.MIN_VALUE when the item is not selected, and the
			// check view receives it unchanged.
			int pos = selection.getPosition( ma );
			if( pos > 0 ) {
				setCheckEnabled( true );
				setCheckedNum( pos );
			}else{
				setCheckEnabled( true );
				setCheckedNum( pos );
			}
		}else{
			if( selection.contains( ma ) ) {
				setCheckEnabled( true );
				setChecked( true );
			}else if( selection.isFull() ){
				setCheckEnabled( false );
				setChecked( false );
			}else{
				setCheckEnabled( true );
				setChecked( false );
			}
		}
	}
	
	public void bind( MediaAlbum ma ) {
		setCheckStatus( ma );
		// Loads through ImageLoader with this cell's own options, whose placeholders are a plain
		// colour.
		ImageLoader.getInstance().loadImageWithOptions(ma.imagePath, imageView, displayOptions);
	}
	
	public final void init( Context _ctx )
	{
		// borderWidth is 2dp in pixels and borderHalfWidth is half of it, e.g. 6 and 3 at density
		// 3.
		borderWidth = DrawableUtils.dipToPixels(2);
		borderHalfWidth = borderWidth/2f;
        
		// Two separate ColorDrawable instances of the same colour serve as the loading and error
		// placeholders.
		displayOptions.loadingDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));
		displayOptions.errorDrawable = new ColorDrawable(DrawableUtils.getColor(R.color.selectvideo_load_default_color));
		
        imageView = new ImageView( getContext() );
        imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );

        // Matches the cell size from MediaGridAdapter2: 2dp narrower than itemSize, centred, and
        // cropped to fill.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(itemSize-DrawableUtils.dipToPixelsInt(2), itemSize);
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView( imageView, imgParams );
        
        checkView = new CheckNumberView( getContext() );
        RelativeLayout.LayoutParams chkParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        chkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        chkParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        chkParams.topMargin = DrawableUtils.dipToPixelsInt(3);
        chkParams.rightMargin = DrawableUtils.dipToPixelsInt(4);
		checkView.setLayoutParams( chkParams );
		addView( checkView );
	}
	
	public void setCheckEnabled( boolean isEnable )
	{
		checkView.setEnabled( isEnable );
	}
	
	public void setChecked( boolean isChecked )
	{
		checkView.setChecked( isChecked );
	}
	
	public void setCheckedNum ( int num )
	{
		checkView.setCheckedNum( num );
	}
	
}
