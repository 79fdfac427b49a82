/*
 * Puts every header and footer added through this class into one of two vertical LinearLayouts, so
 * the underlying ListView is given one header container and one footer container. The constructor
 * runs init, which builds both containers and registers them with the list. After that, the add
 * and remove overrides only change the children of those containers. Removal always returns true,
 * whether or not the view was found.
 */
package app.ui.listfooter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * ListView that collects its header views in one vertical container and
 * its footer views in another.
 */
public class HeaderFooterListView extends SafeListView {
	
	private LinearLayout headerContainer;
	private LinearLayout footerContainer;
    
    public HeaderFooterListView(Context context) {
        super(context);
        init();
    }
    
    
    /**
     * Uses AbsListView.LayoutParams because the container becomes a child of the list. Its width
     * matches the list and its height wraps the views added to it.
     */
    protected LinearLayout createContainer(){

		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		
		return container;
    }


   @Override 
   public void addFooterView(View footer){
	   footerContainer.addView(footer);
   }

   @Override
   public void addHeaderView(View header){
 	  headerContainer.addView(header);
    }
   
   @Override
	public boolean removeFooterView(View header) {
	   // Removing a view that is not in the container leaves the container unchanged.
	   footerContainer.removeView(header);
		
		return true;
	}
   
   @Override
	public boolean removeHeaderView(View header) {
	   headerContainer.removeView(header);
		
		return true;
	}
   
   
    /**
     * Must run before any addHeaderView or addFooterView call, because those overrides use the
     * containers without a null check.
     */
    private void init() {
 	   this.setVerticalFadingEdgeEnabled(false);
 	   this.setHorizontalFadingEdgeEnabled(false);
 	   this.setCacheColorHint(0x00000000);
 	   
 	   headerContainer = createContainer();
 	   footerContainer = createContainer();	  
 	   
 	   // Calls the superclass methods directly. This class's overrides would try to add each
 	   // container into itself.
 	   super.addHeaderView(headerContainer);
 	   super.addFooterView(footerContainer);
    }
}
