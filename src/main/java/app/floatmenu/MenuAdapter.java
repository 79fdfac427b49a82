/*
 * List adapter that turns MenuItemData entries into CircleMenuItem views. The list is the one
 * handed to setDataList and is kept by reference, so insertItem and the caller change the same
 * list; a null list counts as empty. getView picks each item's image source: an imagePath is
 * loaded round or circle-cropped. Without a path, a round item still calls loadRound with the
 * empty path, while other items use iconDrawable.
 */
package app.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.ui.listfooter.CircleImageView2;

public class MenuAdapter extends BaseAdapter {
    public List<CircleMenuItem.MenuItemData> dataList;
    public Context mContext;

    public MenuAdapter(Context context) {
        mContext = context;
    }

    public List<CircleMenuItem.MenuItemData> getDataList() {
        return dataList;
    }

    public void insertItem(int index, CircleMenuItem.MenuItemData data) {
        // With no list yet, only index 0 or below creates a new list holding the item; e.g. index
        // 2 is dropped.
        List<CircleMenuItem.MenuItemData> datalist = dataList;
        if (datalist == null) {
            if (index >= 1) {
                return;
            }
            dataList = new ArrayList<>();
            dataList.add(data);
            return;
        }
        // Insertion needs index below size, so appending at the end is ignored: with 3 items,
        // index 3 does nothing, while index 1 moves the old items 1 and 2 up by one.
        if (datalist.size() > index) {
            dataList.add(index, data);
        }
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public CircleMenuItem.MenuItemData getItem(int position) {
        if (dataList != null && position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircleMenuItem.MenuItemData data = dataList.get(position);
        if (convertView == null) {
            convertView = new CircleMenuItem(mContext);
            // Padding is set only for newly created views, so a recycled view keeps the left
            // padding of the item it was built for.
            convertView.setPadding(data.paddingLeft > 0 ? data.paddingLeft : 0, 0, 0, 0);
        }
        CircleMenuItem circleMenuItem = (CircleMenuItem) convertView;
        if (data != null && circleMenuItem != null) {
            circleMenuItem.setName(data.name);
            // Round items get the round view with a white border enabled and setType(0).
            if (data.isRound) {
                circleMenuItem.showRoundIconOnly();
                CircleImageView2 imageView = circleMenuItem.getRoundRectImageView();
                if (imageView != null) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBorderColor(Color.WHITE);
                    imageView.setType(0);
                    imageView.setEnableDrawBorder(true);
                }
            }

            if (!TextUtils.isEmpty(data.imagePath)) {
                if (data.isRound) {
                    circleMenuItem.loadRound(data.imagePath, data.isRemote);
                } else {
                    circleMenuItem.loadPhoto(data.imagePath, data.isRemote);
                }
            } else {
                if (data.isRound) {
                    circleMenuItem.loadRound(data.imagePath, data.isRemote);
                } else {
                    circleMenuItem.setIcon(data.iconDrawable);
                }
            }
            // Applied every time, so a null background clears one left behind in a recycled view.
            circleMenuItem.setIconBackground(data.iconBackground);
        }
        return convertView;
    }

    public void setDataList(List<CircleMenuItem.MenuItemData> l) {
        dataList = l;
    }
}
