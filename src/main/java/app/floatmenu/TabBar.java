/*
 * Builds a horizontal bar with a back icon followed by a row of text tabs, one per MenuExtraInfo,
 * each tagged with its item type. Selecting a type recolours the matching tab and posts a
 * MenuDelayedRunnable for it on the UI thread. dispatchTabChange reports a type to the callback as
 * event 75, with the type stored under EventKeys.ID. The static helpers let outside listener
 * classes reach the callback and these methods. init runs from the constructor and creates
 * tabContainer, which setTabItems and highlightTab depend on.
 */
package app.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventKeys;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.task.TaskDispatcher;
import app.util5.StringUtils2;
import com.uc.aloha.R;

import java.util.List;

public class TabBar extends LinearLayout
{
    public ImageView backIcon;
    public LinearLayout tabContainer;
    /**
     * Receiver of tab-change events. When it is null, dispatchTabChange does nothing.
     */
    public ItemEquivalence callback;

    public TabBar(Context context, ItemEquivalence menuCallback)
    {
        super(context);
        this.callback = menuCallback;
        init();
    }

    /**
     * These static accessors let helper classes such as the click listeners reach this bar's
     * callback and its methods.
     */
    public static ItemEquivalence getCallback(TabBar tabBar)
    {
        return tabBar.callback;
    }

    public static void notifyTabChange(TabBar tabBar, int newStep)
    {
        tabBar.dispatchTabChange(newStep);
    }

    // Creates and initializes the layout for tabs
    public final void init()
    {
        setOrientation(LinearLayout.HORIZONTAL);

        backIcon = new ImageView(getContext());
        // The back icon's drawable is tinted black.
        Drawable icon = DrawableUtils.tintBitmapDrawable(R.drawable.icon_jumpback, Color.BLACK);
        backIcon.setImageDrawable(icon);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        addView(backIcon, params);
        // Back-icon clicks go to a MenuButtonClickListener that holds this bar.
        backIcon.setOnClickListener(new MenuButtonClickListener(this));

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // This is the gap between the back icon and the first tab, converted from 10 dp to whole
        // pixels.
        int marginLeft = DrawableUtils.dipToPixelsInt(10);

        containerParams.leftMargin = marginLeft;
        containerParams.gravity = Gravity.CENTER_VERTICAL;

        addView(tabContainer, containerParams);
    }

    // Creates a new tab with the given name and attaches to list therefore displaying
    // first tab will be also highlighted
    public void setTabItems(List<MenuExtraInfo> nameList)
    {
        // A null list leaves the current tabs as they are. An empty list clears them and
        // highlights nothing.
        if(nameList == null)
            return;

        // Old tabs are removed first, so each call replaces the row instead of appending to it.
        tabContainer.removeAllViews();

        for(int i = 0; i < nameList.size(); i++)
        {
            MenuExtraInfo item = nameList.get(i);
            TextView tab = new TextView(getContext());
            // The size is passed in raw pixels, taken from dipToPixelsInt(19f).
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(19f));
            tab.setTextColor(DrawableUtils.getColor(R.color.title_unselected_color));
            tab.setText(StringUtils2.nullToEmpty(item.itemLabel));
            // highlightTab compares this Integer tag with the selected step.
            tab.setTag(item.itemType);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every tab splits the container's spare width equally among them.
            params.weight = 1;

            tabContainer.addView(tab, params);

            setupOnClickListener(tab);
        }

        if(nameList != null && nameList.size() > 0)
        {
            // The first item's type starts selected, which also posts its follow-up task.
            highlightTab(nameList.get(0).itemType);
        }
    }

    public final void highlightTab(int newStep)
    {
        // Every child is cast to TextView. A tab whose tag is not an Integer always gets the
        // unselected colour. For example, with tags 3, 5, 7 and newStep 5, only the second tab is
        // selected. With newStep 9 all three are unselected, but the task is still posted.
        for(int i = 0; i < tabContainer.getChildCount(); i++)
        {
            TextView tab = (TextView) tabContainer.getChildAt(i);

            if((tab.getTag() instanceof Integer) && (Integer) tab.getTag() == newStep)
            {
                // Highlight when new tab is selected
                tab.setTextColor(DrawableUtils.getColor(R.color.title_selected_color));
            }
            else
            {
                // Reset otherwise
                tab.setTextColor(DrawableUtils.getColor(R.color.title_unselected_color));
            }
        }

        // Posts the follow-up task for the selected tab
        TaskDispatcher.post(TaskDispatcher.THREAD_UI, new MenuDelayedRunnable(this, newStep));
    }

    // Notifies parent about item changes
    public final void dispatchTabChange(int newStep)
    {
        if(this.callback != null)
        {
            // The bundle is recycled as soon as isEquivalent returns, so the callback must not
            // keep a reference to it.
            EventBundle eventBundle = EventBundle.obtain();
            eventBundle.put(EventKeys.ID, newStep);
            callback.isEquivalent(75, eventBundle, null);
            eventBundle.recycle();
        }
    }

    // Adds click listeners to tabs
    private void setupOnClickListener(TextView tab)
    {
        // A null tab gets no listener. Otherwise each tab gets its own MenuTagClickListener tied
        // to this bar.
        if(tab != null)
            tab.setOnClickListener(new MenuTagClickListener(this));
    }

    /**
     * Static form of highlightTab, for callers that hold only the bar.
     */
    public static void selectTab(TabBar tabBar, int newStep)
    {
        tabBar.highlightTab(newStep);
    }
}
