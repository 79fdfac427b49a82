/*
 * Builds a camera-screen overlay: a horizontal button bar at the top (view id 1), and under it
 * three popups. These are a filter list, a countdown settings view and a volume panel with two
 * seek bars, all over a full-size transparent touch overlay and two gradient shades. init creates
 * these in a fixed order, and setToolbarList later fills the bar with buttons tagged by event id.
 * A tap runs onClick, which toggles at most one popup with a short fade-and-slide, passes the
 * event id to eventHandler and reads its result bundle back.
 */
package app.beauty.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.uc.aloha.R;

import java.util.ArrayList;
import java.util.List;

import app.compat.HorizontalList;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.net.util.DrawableUtils;
import app.filter.FilterItem;
import app.floatmenu.ThumbSeekBar;
import app.event.EventKeys;

public class VoiceMusicPanel extends RelativeLayout implements View.OnClickListener, ItemPredicate {
    /**
     * Receives every toolbar event through isEquivalent and is also handed to the filter adapter.
     */
    public ItemEquivalence eventHandler;
    public Context mContext;
    public HorizontalList toolbarList;
    public CameraSettingsView countdownPanel;
    public LinearLayout seekBarPanel;
    public View outsideTouchView;
    public FilterListAdapter mAdapter;
    public View topShade;
    public View bottomShade;
    /**
     * Sent as the checked flag with every button event; onClick only reads it.
     */
    public boolean checkedState = true;
    /**
     * Collects buttons whose item is flagged selected by default. rebuildToolbarItems adds to it
     * and does not clear it.
     */
    public List<View> selectedViews = new ArrayList<>();
    /**
     * ToolbarItemClickListener checks tapped positions against this list.
     */
    public List<FilterItem> effectItems = new ArrayList<>();
    /**
     * Last tapped filter position, written by ToolbarItemClickListener through setSelectedIndex.
     */
    public int selectedIndex = 0;
    public List<ToolbarItem> toolbarItems = new ArrayList<>();
    public LinearLayout mContainer;
    /**
     * Inset in pixels that is taken off each screen edge when spacing the bar buttons.
     */
    public static final int sidePadding = DrawableUtils.dipToPixelsInt(9.0f);
    public LinearLayout originLayout;
    public LinearLayout musicLayout;
    public ThumbSeekBar originSeekBar;
    public ThumbSeekBar musicSeekBar;

    public VoiceMusicPanel(Context context, ItemEquivalence eventHandler) {
        super(context);
        this.mContext = context;
        this.eventHandler = eventHandler;
        init();
    }

    /**
     * The seek bar panel is not hidden here, so onClick hides it separately.
     */
    public final void hidePanels() {
        countdownPanel.setVisibility(View.GONE);
        toolbarList.setVisibility(View.GONE);
        bottomShade.setVisibility(View.GONE);
    }

    public final void initOverlay() {
        // Added first, so every later child is drawn above it. It spans the whole layout to catch
        // taps outside the popups.
        outsideTouchView = new View(getContext());
        outsideTouchView.setBackgroundColor(Color.TRANSPARENT);
        addView(outsideTouchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        outsideTouchView.setOnTouchListener(new OutsideTouchDismisser(this));
        topShade = new View(getContext());
        // Only the first gradient stop is set; the second stays 0, so the fade runs from that
        // color at the top to 0 at the bottom.
        int[] colors2 = new int[2];
        colors2[0] = 1493172224;
        topShade.setBackgroundDrawable(createGradientDrawable(colors2));
        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(160.0f));
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(topShade, topParams);
        bottomShade = new View(getContext());
        int[] colors = new int[2];
        // As with the top shade, the second stop is left at 0.
        colors[0] = Color.BLACK;
        bottomShade.setBackgroundDrawable(createGradientDrawable(colors));
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(330.0f));
        // The shade stays GONE until a panel animates in.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bottomShade.setVisibility(View.GONE);
        addView(bottomShade, bottomParams);
    }

    public final void initToolbar() {
        // Each build starts with an empty list, so ToolbarItemClickListener rejects every tap
        // until items are present.
        effectItems = new ArrayList<>();
        mAdapter = new FilterListAdapter(eventHandler, getContext());
        toolbarList = new HorizontalList(getContext());
        toolbarList.setDivider(null);
        toolbarList.setClipToPadding(false);
        toolbarList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        toolbarList.setHorizontalFadingEdgeEnabled(false);
        toolbarList.setVerticalFadingEdgeEnabled(false);
        toolbarList.setFadingEdgeLength(0);
        toolbarList.setAdapter(mAdapter);
        toolbarList.setOnItemClickListener(new ToolbarItemClickListener(this));
        // The list is as tall as the filter_image_width dimension, the width of one filter
        // thumbnail.
        LayoutParams toolbarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) getContext().getResources().getDimension(R.dimen.filter_image_width));
        // Anchored below id 1, the button bar from initContainer. That id must stay 1 or the
        // popups lose their position under the bar.
        toolbarParams.addRule(RelativeLayout.BELOW, 1);
        toolbarParams.addRule(RelativeLayout.ALIGN_TOP);
        addView(toolbarList, toolbarParams);
        toolbarList.setVisibility(View.GONE);
    }

    public final void initCountdownPanel() {
        // Anchored like the filter list, but pulled 10dp up into the bar's bottom edge and inset
        // 9dp on each side.
        countdownPanel = new CameraSettingsView(getContext());
        LayoutParams parms = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) getContext().getResources().getDimension(R.dimen.filter_image_width));
        parms.addRule(RelativeLayout.BELOW, 1);
        parms.addRule(RelativeLayout.ALIGN_TOP);
        parms.topMargin = -DrawableUtils.dipToPixelsInt(10.0f);
        parms.leftMargin = DrawableUtils.dipToPixelsInt(9.0f);
        parms.rightMargin = DrawableUtils.dipToPixelsInt(9.0f);
        addView(countdownPanel, parms);
        countdownPanel.setVisibility(View.GONE);
    }

    /**
     * Builds the volume popup: a vertical stack of two horizontal rows, each a white 16sp label
     * followed by a ThumbSeekBar ranging 0 to 100. The rows are kept in originLayout and
     * musicLayout so each can be shown or hidden on its own.
     */
    public final void initSeekBars() {
        seekBarPanel = new LinearLayout(getContext());
        seekBarPanel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout originP = new LinearLayout(getContext());
        originP.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(getContext());
        textView.setText("原声");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        originP.addView(textView);

        originSeekBar = new ThumbSeekBar(getContext());
        originSeekBar.setThumbOffset(0);
        originSeekBar.setMax(100);
        FrameLayout.LayoutParams originSeekBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(45.0f));
        originSeekBarParams.bottomMargin = DrawableUtils.dipToPixelsInt(30.0f);
        originP.addView(originSeekBar, originSeekBarParams);

        LinearLayout.LayoutParams favoriteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        favoriteParams.bottomMargin = DrawableUtils.dipToPixelsInt(24.0f);
        seekBarPanel.addView(originP, favoriteParams);

        LinearLayout musicP = new LinearLayout(getContext());
        musicP.setOrientation(LinearLayout.HORIZONTAL);

        TextView musicText = new TextView(getContext());
        musicText.setText("配乐");
        musicText.setTextColor(Color.WHITE);
        musicText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        musicP.addView(musicText);

        musicSeekBar = new ThumbSeekBar(getContext());
        musicSeekBar.setThumbOffset(0);
        musicSeekBar.setMax(100);

        // Reuses the origin bar's layout params, so both bars get the same 45dp height and 30dp
        // bottom margin.
        musicP.addView(musicSeekBar, originSeekBarParams);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(45.0f));
        seekBarPanel.addView(musicP, params2);

        LayoutParams seekParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Placed under the bar like the other popups, 10dp up and inset 24dp on each side.
        seekParams.addRule(RelativeLayout.BELOW, 1);
        seekParams.addRule(RelativeLayout.ALIGN_TOP);
        seekParams.topMargin = -DrawableUtils.dipToPixelsInt(10.0f);
        seekParams.leftMargin = DrawableUtils.dipToPixelsInt(24.0f);
        seekParams.rightMargin = DrawableUtils.dipToPixelsInt(24.0f);
        addView(seekBarPanel, seekParams);
        seekBarPanel.setVisibility(View.GONE);

        originLayout = originP;
        musicLayout = musicP;
    }

    public final void initContainer() {
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The BELOW rules of all three popups refer to this fixed id.
        mContainer.setId(1);
        int mainBarHeight = DrawableUtils.dipToPixelsInt(46.0f);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, mainBarHeight);
        param.leftMargin = DrawableUtils.dipToPixelsInt(11.0f);
        param.topMargin = DrawableUtils.dipToPixelsInt(20.0f);
        param.rightMargin = DrawableUtils.dipToPixelsInt(15.0f);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mContainer, param);
    }

    public final void init() {
        // The overlay comes first so it sits beneath the bar and the popups. The callback has to
        // follow initCountdownPanel, which creates countdownPanel.
        initOverlay();
        initContainer();
        initToolbar();
        initCountdownPanel();
        initSeekBars();
        countdownPanel.setIParamsSetCallback(new CountdownParamsCallback(this));
    }

    /**
     * Builds a two-state drawable from resource ids, where -1 skips a state. The normal image
     * applies only when the view is neither focused, selected nor pressed; the pressed image
     * applies while the view is pressed.
     */
    public final StateListDrawable createStateDrawable(int normalDrawableId, int pressedDrawableId) {
        StateListDrawable bg = new StateListDrawable();
        if (normalDrawableId != -1) {
            bg.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed}, mContext.getResources().getDrawable(normalDrawableId));
        }
        if (pressedDrawableId != -1) {
            bg.addState(new int[]{android.R.attr.state_pressed}, mContext.getResources().getDrawable(pressedDrawableId));
        }
        return bg;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    public SeekBar getMusicSeekBar() {
        return musicSeekBar;
    }
    public SeekBar getOriginSeekBar() {
        return originSeekBar;
    }

    /**
     * Lays out one button per ToolbarItem. With N items, idleM is the free width divided by N, and
     * m is the free width divided by max(N minus 2, 2). The first and last buttons get m minus
     * idleM as their inner margin. Example: 1026px usable and four 120px items give free width
     * 546, idleM 136, m 273 and a margin of 137. An empty list returns early and leaves the
     * previous buttons in place.
     */
    public final void rebuildToolbarItems() {
        if (toolbarItems.size() != 0) {
            getContainer().removeAllViews();
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // Spacing assumes every button is as wide as the first item.
            int smallItemWidth = DrawableUtils.dipToPixelsInt(toolbarItems.get(0).getWidth());
            int actualBlankWidth = screenWidth - (sidePadding * 2);
            int itemCount = toolbarItems.size();
            int idleM = (actualBlankWidth - (itemCount * smallItemWidth)) / itemCount;
            List<ToolbarItem> arrayList = toolbarItems;
            int m = (actualBlankWidth - (arrayList.size() * smallItemWidth)) / (arrayList.size() - 2 <= 2 ? 2 : arrayList.size() - 2);
            int index = 0;

            for (ToolbarItem item : toolbarItems) {
                LinearLayout.LayoutParams params;
                // The first button hugs its content, middle buttons share leftover space by weight
                // 1, and the last button sits at the right. A single item takes only this
                // first-button branch.
                if (index == 0) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.rightMargin = m - idleM;
                } else {
                    int lastIndex = toolbarItems.size() - 1;
                    if (index == lastIndex) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                        params.leftMargin = m - idleM;
                        // With exactly two items there are no weighted middle buttons. A weighted
                        // placeholder, added before the last button, pushes that button to the
                        // right edge.
                        if (toolbarItems.size() == 2) {
                            View placeHolder = new View(getContext());
                            LinearLayout.LayoutParams phParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            getContainer().addView(placeHolder, phParam);
                        }
                    } else {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                        params.gravity = Gravity.CENTER;
                    }
                }
                // Text-mode items become a fixed 54 by 32dp text button, and the rest become icon
                // buttons. Either way the event id goes into the tag, which onClick reads back.
                if (item.isTextMode()) {
                    TextView btn = createTextButton(item);
                    btn.setTag(ToolbarItem.getEventId(item));
                    btn.setOnClickListener(this);
                    params.width = DrawableUtils.dipToPixelsInt(54.0f);
                    params.height = DrawableUtils.dipToPixelsInt(32.0f);
                    getContainer().addView(btn, params);
                    if (ToolbarItem.isSelectedByDefault(item)) {
                        selectedViews.add(btn);
                    }
                } else {
                    ImageView btn2 = createIconButton(item);
                    btn2.setTag(ToolbarItem.getEventId(item));
                    btn2.setOnClickListener(this);
                    getContainer().addView(btn2, params);
                    if (ToolbarItem.isSelectedByDefault(item)) {
                        selectedViews.add(btn2);
                    }
                }
                index++;
            }
        }
    }

    public final TextView createTextButton(ToolbarItem item) {
        TextView textView = new TextView(getContext());
        // The label and red gradient come from resources, not from the item, and the id is the
        // view's own hash code.
        textView.setId(textView.hashCode());
        textView.setText(DrawableUtils.getString(R.string.next));
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        int[] colors = new int[2];
        colors[0] = DrawableUtils.getColor(R.color.default_red);
        colors[1] = DrawableUtils.getColor(R.color.default_red_gradient);
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bg.setCornerRadius(DrawableUtils.getDimensionFloat(R.dimen.button_corner_radius));
        textView.setBackgroundDrawable(bg);
        return textView;
    }

    public final ImageView createIconButton(ToolbarItem item) {
        ImageView imageView = new ImageView(mContext);
        imageView.setMinimumHeight(DrawableUtils.dipToPixelsInt(ToolbarItem.getItemWidth(item)));
        imageView.setMinimumWidth(DrawableUtils.dipToPixelsInt(ToolbarItem.getItemHeight(item)));
        // A state drawable is used only when both icon ids are positive. With only a normal icon,
        // that image is set; with neither, the view has no image.
        if (item.getIcon() > 0 && item.getSelectedIcon() > 0) {
            imageView.setImageDrawable(createStateDrawable(item.getIcon(), item.getSelectedIcon()));
        } else if (item.getIcon() > 0) {
            imageView.setImageResource(item.getIcon());
        }
        return imageView;
    }

    public void setOnMusicSeekBarChangeListener(SeekBar.OnSeekBarChangeListener musicSeekBarChangeListener) {
        musicSeekBar.setOnSeekBarChangeListener(musicSeekBarChangeListener);
    }
    public void setOnOriginSeekBarChangeListener(SeekBar.OnSeekBarChangeListener musicSeekBarChangeListener) {
        originSeekBar.setOnSeekBarChangeListener(musicSeekBarChangeListener);
    }

    public static class ToolbarItem {
        public boolean textMode;
        public int icon;
        public int selectedIcon;
        public int eventId;
        public int width;
        public int height;
        public boolean selectedByDefault;

        public ToolbarItem(int icon, int selectedIcon, int itemId, int width, int height) {
            this(icon, selectedIcon, itemId, width, height, false);
        }

        public ToolbarItem(int icon, int selectedIcon, int itemId, int width, int height, boolean selectedByDefault) {
            this.icon = icon;
            this.selectedIcon = selectedIcon;
            eventId = itemId;
            this.width = width;
            this.height = height;
            this.selectedByDefault = selectedByDefault;
        }

        public static int getEventId(ToolbarItem item) {
            return item.eventId;
        }

        public static boolean isSelectedByDefault(ToolbarItem item) {
            return item.selectedByDefault;
        }

        public static int getItemWidth(ToolbarItem item) {
            return item.width;
        }

        public static int getItemHeight(ToolbarItem item) {
            return item.height;
        }

        public void setTextMode(boolean textMode) {
            this.textMode = textMode;
        }

        public boolean isTextMode() {
            return textMode;
        }

        public int getIcon() {
            return icon;
        }

        public int getSelectedIcon() {
            return selectedIcon;
        }

        public int getWidth() {
            return width;
        }
    }

    public void setOriginSeekBarProgress(int progress) {
        originSeekBar.setProgress(progress);
    }

    public void setOriginSeekBarEnable(boolean enable) {
        originSeekBar.setEnabled(enable);
    }

    public void setMusicSeekBarVisible(boolean visible) {
        musicLayout.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setOriginSeekBarVisible(boolean visible) {
        originLayout.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setMusicSeekBarEnable(boolean enable) {
        musicSeekBar.setEnabled(enable);
    }

    public void setMusicSeekBarProgress(int progress) {
        musicSeekBar.setProgress(progress);
    }

    /**
     * Replaces the list the bar is built from and rebuilds it at once.
     */
    public void setToolbarList(List<VoiceMusicPanel.ToolbarItem> items) {
        toolbarItems = items;
        rebuildToolbarItems();
    }

    @Override
    public void onClick(View view) {
        // Expects the Integer event id that rebuildToolbarItems put in the tag; a view without one
        // fails here.
        int eventId = (Integer) view.getTag();
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.checked, checkedState);
        boolean selected = false;
        // 6 toggles the filter list, 20 the countdown panel, 28 the volume panel
        if (eventId != 6) {
            if (eventId != 20) {
                // Opening the volume popup hides the filter list and countdown panel, and the
                // value sent is true when it opens. Only a GONE panel animates in; a visible or
                // INVISIBLE one is hidden together with the shade.
                if (eventId == 28) {
                    toolbarList.setVisibility(View.GONE);
                    countdownPanel.setVisibility(View.GONE);
                    if (seekBarPanel.getVisibility() != View.VISIBLE) {
                        selected = true;
                    }
                    bundle.put(EventKeys.value, selected);
                    if (seekBarPanel.getVisibility() == View.GONE) {
                        animatePanel(200, true, 2, new SeekBarPanelShowListener(this), seekBarPanel);
                    } else {
                        bottomShade.setVisibility(View.GONE);
                        seekBarPanel.setVisibility(View.GONE);
                    }
                }
            } else {
                // Here selected means the countdown panel is already open, so the value is sent
                // negated: true on opening, false on closing. Only the filter list is hidden
                // first.
                if (countdownPanel.getVisibility() == View.VISIBLE) {
                    selected = true;
                }
                toolbarList.setVisibility(View.GONE);
                bundle.put(EventKeys.value, !selected);
                if (!selected) {
                    // !selected is true on this branch, so the panel fades in and slides down.
                    animatePanel(200, !selected, 2, new CountdownShowListener(this), countdownPanel);
                } else {
                    bottomShade.setVisibility(View.GONE);
                    countdownPanel.setVisibility(View.GONE);
                }
            }
        } else {
            // The filter list uses animation id 1, which moves the list itself rather than the
            // passed view. The value is true when the list opens.
            countdownPanel.setVisibility(View.GONE);
            if (toolbarList.getVisibility() != View.VISIBLE) {
                selected = true;
            }
            bundle.put(EventKeys.value, selected);
            if (toolbarList.getVisibility() == View.VISIBLE) {
                toolbarList.setVisibility(View.GONE);
                bottomShade.setVisibility(View.GONE);
            } else {
                animatePanel(200, true, 1, new ToolbarShowListener(this), toolbarList);
            }
        }
        EventBundle resultBundle = EventBundle.obtain();
        // The handler may fill resultBundle, and the checks below read its enabled entry.
        eventHandler.isEquivalent(eventId, bundle, resultBundle);
        // Any other button closes all three popups and the shade after the handler has run.
        if (!(eventId == 20 || eventId == 6 || eventId == 28)) {
            hidePanels();
            if (seekBarPanel != null) {
                seekBarPanel.setVisibility(View.GONE);
            }
        }
        // Event 5 sets the icon from the handler's enabled flag and falls back to beauty_on when
        // no Boolean comes back. The view is cast to ImageView, so the tapped button must be an
        // icon button.
        if (eventId == 5) {
            if (resultBundle.get(EventKeys.enabled) instanceof Boolean) {
                ImageView beautyView = (ImageView) view;
                Resources resources = getResources();
                final boolean booleanValue = (Boolean) resultBundle.get(EventKeys.enabled);
                beautyView.setImageDrawable(resources.getDrawable(booleanValue ? R.drawable.beauty_on : R.drawable.beauty_off));
            } else {
                ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.beauty_on));
            }
        }
        // Event 2 shows or hides the countdown panel's light row from the handler's enabled flag.
        if (eventId == 2 && (resultBundle.get(EventKeys.enabled) instanceof Boolean) && countdownPanel != null) {
            countdownPanel.setLightRowVisible((Boolean) resultBundle.get(EventKeys.enabled));
        }
        // Both bundles are recycled only after every read of resultBundle.
        resultBundle.recycle();
        bundle.recycle();
    }

    @Override
    public boolean test(int eventId, EventBundle bundle, EventBundle bundle2) {
        if (eventId == 5) {
            countdownPanel.setCountDownMode(0);
        }
        return false;
    }

    /**
     * Starts a 0 to 1 or 1 to 0 value animation driven by a SlideFadeListener. The listener moves
     * the given view when id is 2 and the filter list otherwise; slideDown also sets the sign of
     * the 10dp slide. Any listener passed in is attached for the animator's start and end
     * callbacks.
     */
    public final void animatePanel(long duration, boolean slideDown, int id, Animator.AnimatorListener listener, View view) {
        float slideDistance = DrawableUtils.dipToPixels(10.0f);
        ValueAnimator fadeAnimation;
        if (slideDown) {
            fadeAnimation = ValueAnimator.ofFloat(0.0f, 1.0f);
        } else {
            fadeAnimation = ValueAnimator.ofFloat(1.0f, 0.0f);
        }
        fadeAnimation.addUpdateListener(new SlideFadeListener(this, id, view, slideDown, slideDistance));
        if (listener != null) {
            fadeAnimation.addListener(listener);
        }
        fadeAnimation.setRepeatCount(0);
        fadeAnimation.setDuration(duration);
        fadeAnimation.start();
    }

    public final GradientDrawable createGradientDrawable(int[] colors) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * Static accessors through which the companion listener classes reach this panel's views and
     * handler.
     */
    public static ItemEquivalence getEventHandler(VoiceMusicPanel panel) {
        return panel.eventHandler;
    }

    public static FilterListAdapter getAdapter(VoiceMusicPanel panel) {
        return panel.mAdapter;
    }

    public static View getBottomShade(VoiceMusicPanel panel) {
        return panel.bottomShade;
    }

    public static HorizontalList getToolbarList(VoiceMusicPanel panel) {
        return panel.toolbarList;
    }

    public static CameraSettingsView getCountdownPanel(VoiceMusicPanel panel) {
        return panel.countdownPanel;
    }

    public static LinearLayout getSeekBarPanel(VoiceMusicPanel panel) {
        return panel.seekBarPanel;
    }

    public static List getEffectItems(VoiceMusicPanel panel) {
        return panel.effectItems;
    }

    /**
     * Stores the index and returns it unchanged.
     */
    public static int setSelectedIndex(VoiceMusicPanel panel, int selectedIndex) {
        panel.selectedIndex = selectedIndex;
        return selectedIndex;
    }
}
