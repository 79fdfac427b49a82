/*
 * Builds an editing overlay for media: a bottom shade, close and finish buttons, a bottom menu, a
 * delete bar, a label editor, a filter panel and a crop view. The constructor stores the listener,
 * then init adds the children in a fixed order, and because RelativeLayout draws later children on
 * top, the crop view ends up above everything else. The filter container is not a direct child; it
 * is placed into the bottom filter panel when the filter is shown. Outgoing events pass unchanged
 * to the constructor's listener through isEquivalent, and incoming event 53 selects a filter item
 * through test.
 */
package app.beauty.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.aloha.R;

import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;
import app.event.EventKeys;
import app.floatmenu.BottomPanel;
import app.floatmenu.CircleMenuItem;
import app.gallery.preview.MenuStrip;
import app.editor.widget.DeleteArea;

import java.util.ArrayList;
import java.util.List;

public class MediaEditLayout extends RelativeLayout implements ItemEquivalence, ItemPredicate {
    public LabelEditLayout labelPanel;
    /**
     * Receives every event passed to isEquivalent and is also handed to the crop view and the
     * label panel.
     */
    public ItemEquivalence eventListener;
    public MenuStrip menuView;
    public DeleteArea deleteBar;
    public CropImageView cropPanel;

    public ImageView mCloseButton;

    public TextView finishButton;

    /**
     * Never added by addView here; showFilterPanel puts it inside filterPanel.
     */
    public BeautyPanel filterContainer;

    public View shadeView;

    public BottomPanel filterPanel;

    public MediaEditLayout(Context context, ItemEquivalence eventListener) {
        super(context);
        this.eventListener = eventListener;
        // Must follow the assignment, because initCropPanel and initLabelPanel pass eventListener
        // on to their child views.
        init();
    }

    /**
     * initDeleteBar has to run before initLabelPanel, which receives deleteBar; in the reverse
     * order the label panel would get null. The add order also sets the stacking: shade at the
     * bottom, then the top bar, menu, delete bar and label panel, with the filter panel and then
     * the crop view above them.
     */
    public final void init() {
        initShade();
        initTopBar();
        initMenu();
        initDeleteBar();
        initLabelPanel();
        initFilterContainer();
        initFilterPanel();
        initCropPanel();
    }

    /**
     * The container gets this layout in its constructor and is limited to its filter part with
     * showFilterOnly; it is only sized here, not added.
     */
    public final void initFilterContainer() {
        filterContainer = new BeautyPanel(getContext(), this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        filterContainer.setLayoutParams(layoutParams);
        filterContainer.showFilterOnly();
    }


    public final void showFilterDialog(View contentView, BottomPanel.Callback2 callback) {
        // Passes WRAP_CONTENT, so the content's height follows its own measurement.
        showFilterDialogWithHeight(contentView, LayoutParams.WRAP_CONTENT, callback);
    }

    /**
     * The content's width always matches the panel, and height takes a pixel value or a
     * LayoutParams constant. The callback is set before the content is added and the panel is
     * shown.
     */
    public final void showFilterDialogWithHeight(View contentView, int height, BottomPanel.Callback2 callback) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        filterPanel.setCallback(callback);
        filterPanel.addContent(contentView, params);
        filterPanel.show();
    }

    public final void initShade() {
        View shadeView = new View(getContext());
        // A top-to-bottom gradient from transparent to 0x3f000000, so the shade darkens toward the
        // bottom edge; the cast requires the helper to return a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) DrawableUtils.createGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                Color.TRANSPARENT,
                0x3f000000);
        shadeView.setBackgroundDrawable(gradientDrawable);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(310));
        // As the first child, the 310dp shade sits under every other view along the bottom edge.
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        addView(shadeView, params);
        this.shadeView = shadeView;
    }


    public final void initFilterPanel() {
        filterPanel = new BottomPanel(getContext());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        // Full size and added late, so whatever it shows covers the menu and the label panel.
        addView(filterPanel, layoutParams);
    }


    public final void initCropPanel() {
        cropPanel = new CropImageView(getContext(), eventListener);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(cropPanel, layoutParams);
        // INVISIBLE keeps the view in layout but hides it; only showCropPanel makes it visible,
        // and no method of this class hides it again.
        cropPanel.setVisibility(INVISIBLE);
    }

    public final void initDeleteBar() {
        deleteBar = new DeleteArea(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(82));
        deleteBar.setBackground(DrawableUtils.getDrawable(R.drawable.label_delete_selector));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The 82dp bar starts hidden and is handed to the label panel in initLabelPanel.
        deleteBar.setVisibility(INVISIBLE);
        addView(deleteBar, params);
    }

    public final void initLabelPanel() {
        labelPanel = new LabelEditLayout(getContext(), new ToggleCallback(this), eventListener, deleteBar);
        labelPanel.setClipChildren(false);
        // Clipping is turned off on both the label panel and this layout, so the label panel's
        // children can draw beyond its bounds and beyond this layout's.
        setClipChildren(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(labelPanel, layoutParams);
    }

    public final void initTopBar() {
        mCloseButton = new ImageView(getContext());
        mCloseButton.setImageResource(R.drawable.close);
        mCloseButton.setPadding(DrawableUtils.dipToPixelsInt(10),
                DrawableUtils.dipToPixelsInt(10),
                DrawableUtils.dipToPixelsInt(10),
                DrawableUtils.dipToPixelsInt(10));
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With no alignment rules the close button sits top-left, 10dp down, with 10dp of padding
        // on every side.
        params.topMargin = DrawableUtils.dipToPixelsInt(10);
        addView(mCloseButton, params);

        finishButton = new TextView(getContext());
        finishButton.setBackgroundResource(R.drawable.button_background);
        finishButton.setTextColor(DrawableUtils.getColor(R.color.default_white));
        // The size is a 16dp value converted to pixels and applied as pixels, so the user's font
        // scale does not change it.
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(16));
        finishButton.setText("完成");
        finishButton.setMinWidth(DrawableUtils.dipToPixelsInt(66));
        finishButton.setGravity(Gravity.CENTER);
        LayoutParams params2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, which pins the button to the right edge, 17dp in
        // from the top and the right.
        params2.addRule(ALIGN_PARENT_RIGHT, -1);
        params2.topMargin = DrawableUtils.dipToPixelsInt(17);
        params2.rightMargin = DrawableUtils.dipToPixelsInt(17);
        addView(finishButton, params2);

        mCloseButton.setOnClickListener(new ActionClickListener3(this));
        finishButton.setOnClickListener(new AltActionClickListener(this));
    }


    public final void initMenu() {
        menuView = new MenuStrip(getContext());
        // The items come from getRightMenus, and clicks are routed through an
        // ActionCallbackAdapter that holds this layout.
        menuView.setOnItemClickListener(new ActionCallbackAdapter(this));
        menuView.setDataList(getRightMenus());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM, -1);
        params.addRule(CENTER_HORIZONTAL);
        // Pinned to the bottom and raised 60dp above it.
        params.bottomMargin = DrawableUtils.dipToPixelsInt(60);
        addView(menuView, params);
    }


    /**
     * Only the menu and the finish button change, and INVISIBLE keeps their layout space; the
     * close button stays as it is.
     */
    public final void applyMenuVisibility(boolean hidden) {
        if (hidden) {
            menuView.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        } else {
            menuView.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean test(int eventId, EventBundle data, EventBundle dataExt) {
        switch (eventId) {
            case 53:
                filterContainer.getFilterSelectView().selectItemById((String) data.get(EventKeys.ID));
                return false;
        }
        return false;
    }



    @Override
    public boolean isEquivalent(int eventId, EventBundle data, EventBundle extra) {
        return eventListener.isEquivalent(eventId, data, extra);
    }


    public CropImageView getCropPanel() {
        return cropPanel;
    }


    public LabelEditLayout getLabelPanel() {
        return labelPanel;
    }

    // Static entry points used by the listener classes of this package.
    public static void onLabelPanelClosed(MediaEditLayout mediaEditLayout) {
        mediaEditLayout.closeLabelPanel();
    }

    public static void onShowFilter(MediaEditLayout mediaEditLayout) {
        mediaEditLayout.showFilterPanel();
    }

    public static void onShowCrop(MediaEditLayout mediaEditLayout) {
        mediaEditLayout.showCropPanel();
    }

    public static BeautyPanel getFilterContainer(MediaEditLayout mediaEditLayout) {
        return mediaEditLayout.filterContainer;
    }

    public static void setMenuVisibility(MediaEditLayout mediaEditLayout, boolean hidden) {
        mediaEditLayout.applyMenuVisibility(hidden);
    }

    public final void showFilterPanel() {
        // Shows the filter container at wrap-content height, with a DismissCallback that holds
        // this layout.
        showFilterDialog(filterContainer, new DismissCallback(this));
    }

    public final void showCropPanel() {
        // Only shows the view; it carries no crop state from here.
        cropPanel.setVisibility(VISIBLE);
    }

    public final void closeLabelPanel() {
        // Only asks the label panel to add a label at its centre; no view is hidden here.
        labelPanel.addCenterLabel();
    }

    /**
     * Returns two items, the beauty entry with id 3 and then the crop entry with id 12. Each has a
     * 42dp background drawn in 0x10000000.
     */
    public List<CircleMenuItem.MenuItemData> getRightMenus() {
        List<CircleMenuItem.MenuItemData> menuItemDataList = new ArrayList<>();
        {
            CircleMenuItem.MenuItemData item = new CircleMenuItem.MenuItemData();
            item.id = 3;
            item.name = DrawableUtils.getString(R.string.menu_beauty);
            item.iconDrawable = DrawableUtils.getDrawable(R.drawable.beautyedit);
            item.iconBackground = DrawableUtils.createUniformDrawable(
                    DrawableUtils.dipToPixelsInt(42),
                    0x10000000);
            menuItemDataList.add(item);
        }

        {
            // The label entry is built but not added to the menu.
            CircleMenuItem.MenuItemData item = new CircleMenuItem.MenuItemData();
            item.id = 10;
            item.name = DrawableUtils.getString(R.string.menu_label);
            item.iconDrawable = DrawableUtils.getDrawable(R.drawable.label);
            item.iconBackground = DrawableUtils.createUniformDrawable(
                    DrawableUtils.dipToPixelsInt(42),
                    0x10000000);

            CircleMenuItem.MenuItemData item2 = new CircleMenuItem.MenuItemData();
            item2.id = 12;
            item2.name = DrawableUtils.getString(R.string.menu_crop);
            item2.iconDrawable = DrawableUtils.getDrawable(R.drawable.crop);
            item2.iconBackground = DrawableUtils.createUniformDrawable(
                    DrawableUtils.dipToPixelsInt(42),
                    0x10000000);
            // The crop entry comes after the beauty entry in the list.
            menuItemDataList.add(item2);
        }
        return menuItemDataList;
    }
}
