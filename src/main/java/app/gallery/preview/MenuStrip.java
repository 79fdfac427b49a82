/*
 * A horizontal strip of CircleMenuItem views centred in a RelativeLayout, with one item per
 * MenuItemData. Each item's menu type is the data id. Item clicks come back to this strip, which
 * passes the item's menu type to the OnItemClickListener if one is set. setDataList appends and
 * never clears earlier items.
 */
package app.gallery.preview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.floatmenu.CircleMenuItem;
import app.net.util.DrawableUtils;
import app.ui.listfooter.CircleImageView2;

import java.util.ArrayList;
import java.util.List;

public class MenuStrip extends RelativeLayout implements View.OnClickListener {
        /**
         * May be null, in which case clicks are ignored.
         */
        public OnItemClickListener mListener;
        public LinearLayout container;
        /**
         * Holds every added item in insertion order. Items are only ever appended.
         */
        public List<CircleMenuItem> items;

        public MenuStrip(Context context) {
            super(context);
            init();
        }

        public void addItem(CircleMenuItem.MenuItemData data) {
            // Null data still adds a plain item with margins and click handling, but no id, name
            // or image.
            CircleMenuItem item = new CircleMenuItem(getContext());
            if (data != null) {
                item.mMenuType = data.id;
                item.setName(data.name);

                // Round items show only the icon, cropped to fill, with a white border drawn.
                if (data.isRound) {
                    item.showRoundIconOnly();
                    CircleImageView2 roundRectImageView = item.getRoundRectImageView();
                    if (roundRectImageView != null) {
                        roundRectImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        roundRectImageView.setBorderColor(0xffffffff);
                        roundRectImageView.setType(0);
                        roundRectImageView.setEnableDrawBorder(true);
                    }
                }

                // A non-empty path loads a round or rectangular image based on isRound. An empty
                // or null path with isRound still calls loadRound with that path. Otherwise the
                // drawable icon is used.
                if (!TextUtils.isEmpty(data.imagePath)) {
                    if (data.isRound) {
                        item.loadRound(data.imagePath, data.isRemote);
                    } else {
                        item.loadPhoto(data.imagePath, data.isRemote);
                    }
                } else if (data.isRound) {
                    item.loadRound(data.imagePath, data.isRemote);
                } else {
                    item.setIcon(data.iconDrawable);
                }

                item.setIconBackground(data.iconBackground);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 30 dp on each side, so neighbouring items sit 60 dp apart.
            layoutParams.setMargins(DrawableUtils.dipToPixelsInt(30), 0,
                    DrawableUtils.dipToPixelsInt(30), 0);
            items.add(item);
            // The strip is the click listener for every item, and onClick reads the type back from
            // the clicked view.
            item.setOnClickListener(this);
            container.addView(item, layoutParams);
        }

        public final void init() {
            items = new ArrayList<>();
            container = new LinearLayout(getContext());
            LayoutParams layoutParams
                    = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The container is centred in the strip, so a short row of items sits in the middle.
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(container, layoutParams);
        }

        @Override
        public void onClick(View v) {
            // Only CircleMenuItem views produce events.
            if (v instanceof CircleMenuItem) {
                if (mListener != null) {
                    mListener.onItemClick(((CircleMenuItem) v).mMenuType);
                }
            }
        }

        public void setDataList(List<CircleMenuItem.MenuItemData> dataList) {
            // A null list is ignored. Each call adds to the items already present.
            if (dataList == null) {
                return;
            }

            for (CircleMenuItem.MenuItemData data : dataList) {
                addItem(data);
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
        }

        /**
         * itemId receives the clicked item's mMenuType, which addItem copies from the data id.
         */
        public interface OnItemClickListener {
            void onItemClick(int itemId);
        }
}
