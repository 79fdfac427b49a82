/*
 * Reacts to adapter data changes by passing the observed list to a static method of
 * HorizontalListView. It then invalidates the list and requests layout, so the list redraws and
 * lays out its children again; onChanged makes its call while holding the list's monitor.
 */
package app.widget;

import android.database.DataSetObserver;

import com.aliyun.svideo.base.widget.HorizontalListView;

/**
 * Description：水平列表数据观察者
 */
public class HorizontalListDataObserver extends DataSetObserver{
    private final HorizontalListView listView;

    public HorizontalListDataObserver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        synchronized (listView) {
            HorizontalListView.a(listView, true);
        }
        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        HorizontalListView.a(listView);
        listView.invalidate();
        listView.requestLayout();
    }
}
