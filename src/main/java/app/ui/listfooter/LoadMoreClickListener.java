/*
 * Footer click handler for LoadMoreListView. Each click calls loadMoreFromFooter, which moves the
 * footer to LOADING only from IDEL or NETWORK_ERROR.
 */
package app.ui.listfooter;

import android.view.View;

public class LoadMoreClickListener implements View.OnClickListener
{
    public final LoadMoreListView listView;
    
    public LoadMoreClickListener(LoadMoreListView listView)
    {
        this.listView = listView;
    }
    
    @Override
    public void onClick(View v)
    {
        LoadMoreListView.loadMoreFromFooter(listView);
    }
}
