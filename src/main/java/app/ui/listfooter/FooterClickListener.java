/*
 * Click handler for the LoadMoreListViewLegacy footer. Each click calls the grid's static
 * loadMoreFromFooter hook, which acts only in IDEL or NETWORK_ERROR.
 */
package app.ui.listfooter;

import android.view.View;

public class FooterClickListener implements View.OnClickListener
{
    public final LoadMoreListViewLegacy listView;
    
    public FooterClickListener(LoadMoreListViewLegacy listView)
    {
        this.listView = listView;
    }
    
    @Override
    public void onClick(View v)
    {
        LoadMoreListViewLegacy.loadMoreFromFooter(listView);
    }
}
