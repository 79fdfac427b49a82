/*
 * A debug overlay. init places a vertical list near the top left and creates one red,
 * end-ellipsized TextView per registered InfoItem, with each view id derived from its item id. As
 * an ItemPredicate, test refreshes the duration line when event 48 carries a Long under
 * EventKeys.DURATION. onSetupItems registers nothing, so the list starts empty and the duration
 * update is skipped by its size check.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventKeys;
import app.pool.EventBundle;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay listing debug info lines.
 */

public class DebugInfoView extends FrameLayout implements ItemPredicate {

    /**
     * Maps an item id to a view id by adding one; ITEM_ID_DURATION, which is 4, maps to view id 5.
     * test uses the same mapping to find the line again.
     */
    public final int toViewId(int itemId) {
        return itemId + 1;
    }

    public DebugInfoView(Context context) {
        super(context);
        init();
    }

    public LinearLayout mContainer;
    /**
     * Static fields initialize in textual order from a default of 0, so ITEM_ID_1 through
     * ITEM_ID_DURATION get 0 to 4 and the counter ends at 5.
     */
    public static int itemIdCounter;
    public static final int ITEM_ID_1 = itemIdCounter++;
    public static final int ITEM_ID_2 = itemIdCounter++;
    public static final int ITEM_ID_3 = itemIdCounter++;
    public static final int ITEM_ID_4 = itemIdCounter++;
    public static final int ITEM_ID_DURATION = itemIdCounter++;
    /**
     * test indexes this list by item id, so each item's position must equal its id for the
     * duration line to be found.
     */
    public List<InfoItem> items = new ArrayList<>();

    public final void init() {
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DrawableUtils.dipToPixelsInt(70);
        params.leftMargin = DrawableUtils.dipToPixelsInt(5);
        addView(mContainer, params);
        // onSetupItems must fill items before the loop below, because each line is created from an
        // entry in that list.
        onSetupItems();

        for (InfoItem item : items) {
            TextView line = new TextView(getContext());
            int viewId = toViewId(item.id);
            line.setId(viewId);
            line.setTextColor(Color.RED);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(15));
            bindItem(line, item);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mContainer.addView(line, lineParams);
        }
    }

    @Override
    public boolean test(int event, EventBundle in, EventBundle out) {
        if (event == 48) {
            if (in != null) {
                // instanceof also rejects a missing value. The size check prevents an out-of-range
                // get while fewer than five items exist, which is always the case while
                // onSetupItems adds nothing.
                if (in.get(EventKeys.DURATION) instanceof Long && ITEM_ID_DURATION < items.size()) {
                    long processedDurationMs = (Long) in.get(EventKeys.DURATION);
                    InfoItem item = items.get(ITEM_ID_DURATION);
                    item.value = String.valueOf(processedDurationMs);
                    // findViewById can return null here; bindItem treats a null view as a no-op.
                    TextView line = (TextView) mContainer.findViewById(toViewId(ITEM_ID_DURATION));
                    bindItem(line, item);
                }
            }
        }
        // Always returns false, whatever the event.
        return false;
    }

    private class InfoItem {
        public int id;
        public String key;
        public String value;
    }

    // No items are registered.
    public final void onSetupItems() {
    }

    /**
     * Writes "key : value"; for example, key "dur" with value "120" shows "dur : 120". It does
     * nothing if either argument is null.
     */
    public final void bindItem(TextView view, InfoItem item) {
        if (view == null || item == null) {
            return;
        }

        view.setText(item.key + " : " + item.value);
    }
}
