/*
 * A RelativeLayout that builds the whole video-publish screen in code and forwards user actions to
 * a PublishView2 presenter. The constructor stores the config and command bus, then initViews
 * picks one of two layouts from mConfig.isEnabled(). The enabled layout has a title box, location
 * and topic rows, publish and draft buttons, and a location search overlay. The other layout has
 * only a next button beside the shared close button, blur tip, side menu and popup panels.
 * Presenter and bus calls then update that tree, and onClick and the listener classes send clicks
 * back to the presenter. Many fields stay null in the layout that does not create them, so most
 * setters check for null first.
 */
package app.publish.effectmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.aloha.R;

import app.ads.api.AdListResult;
import app.beauty.ui.FilterPanel;
import app.floatmenu.BottomPanel;
import app.floatmenu.CircleMenuItem;
import app.floatmenu.MenuAdapter;
import app.location.PoiLocation;
import app.location.picker.LocationListAdapter;
import app.location.picker.LocationSearchView;
import app.location.picker.LocationVideoView;
import app.net.util.DrawableUtils;
import app.pool.ItemEquivalence;
import app.pool.task.TaskDispatcher;
import app.ui.listfooter.SafeListView;
import app.ui.overlay.anim.AlphaImageView;
import app.util5.ScreenUtils;
import app.util5.VideoSizeChecker;
import app.video.template.FeatureFlags;
import app.video.template.TemplateConfig;

import java.util.List;

/**
 * Interface methods read or write the child views built by the init methods. The presenter must be
 * attached with setPresenter before any clicks reach it.
 */
public class PublishView extends RelativeLayout implements EditPresenter, View.OnClickListener {

    // Set to 1 once the topic suggestion has been shown
    public int activePop = 0;

    /**
     * Only isEnabled() is read here; it chooses between the full layout and the layout with a next
     * button in initViews and setMenus.
     */
    public TemplateConfig mConfig;
    public View shadowView;
    public ImageView closeButton;
    public LinearLayout bottomLayout;

    public TextView nextButton;
    public LinearLayout saveDraftLayout;
    public ImageView draftIcon;
    public Button saveDraftButton;
    public Button publishButton;

    public EditText titleEdit;

    public ImageView locationIcon;
    public TextView locationText;
    public RelativeLayout locationContainer;
    public LocationVideoView locationList;

    public RelativeLayout topicContainer;
    public TextView topicText;
    public AlphaImageView topicSuggest;

    public View menuList;
    public MenuAdapter menuAdapter;
    public BottomPanel popupPanel;
    public FilterPanel optionsPanel;
    public VolumeControlView musicPanel;

    public String localMusic;
    public TextView blurVideoTip;
    public FrameLayout searchContainer;
    /**
     * Event bus handed to LocationSearchView and LocationVideoView at creation and sent numeric
     * codes from updateSearchState; it may be null, which updateSearchState tolerates.
     */
    public ItemEquivalence commandBus;
    /**
     * Null until setPresenter runs; onClick skips every action while it is null.
     */
    public PublishView2 mPresenter;
    public LocationListAdapter locationSearch;
    public LocationSearchView searchView;
    /**
     * Plain flag stored for the presenter; setPublishContentClicked and setContentClicked both
     * write it, and nothing in this view reads it back except getPublishContentClicked.
     */
    public boolean publishContentClicked;
    public Toast toast;


    /**
     * mConfig and commandBus must be assigned before initViews, because initViews reads mConfig to
     * choose the layout and the location views receive commandBus when they are built.
     */
    public PublishView(Context context, TemplateConfig config, ItemEquivalence eventBus) {
        super(context);
        mConfig = config;
        commandBus = eventBus;
        // Lets the framework pad this root view for the status and navigation bars, so the top bar
        // and bottom buttons are not drawn under them.
        setFitsSystemWindows(true);
        initViews();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void hideTopicSuggestion() {
        if (topicSuggest != null) {
            topicSuggest.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSearchView() {
        // Passes emitCmd true, unlike initSearchView, which hides the overlay with emitCmd false
        // at startup; the hide itself runs 300 ms later through updateSearchState.
        updateSearchState(false, true);
    }

    @Override
    public void reloadLocations() {
        if (searchView != null) {
            // Does nothing in the layout without search; otherwise forwards code 111 to the search
            // view unchanged.
            searchView.isEquivalent(111, null, null);
        }
    }

    @Override
    public void setMusicVolumeEnabled(boolean enabled) {
        // musicPanel is built in initPanels for both layouts, so the volume methods below can call
        // it without a null check.
        musicPanel.setMusicEnabled(enabled);
    }

    @Override
    public void setSearchVisible(boolean visible) {
        // The shadow and bottom bar are hidden exactly when the search overlay is shown, and shown
        // again when it is hidden, so the two never appear together.
        if (shadowView != null) {
            shadowView.setVisibility(visible ?View.GONE : View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible ?View.GONE : View.VISIBLE);
        }
        if (searchContainer != null) {
            searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showFilterOptions() {
        // 120 dp is converted to pixels here because showPopup uses its height argument as raw
        // layout pixels.
        showPopup(optionsPanel.getView(), DrawableUtils.dipToPixelsInt(120), null);
        optionsPanel.show();
    }

    @Override
    public void setVideoModeEnabled(boolean enabled) {
        if (menuList != null) {
            // Enabling video mode hides the side menu; disabling shows it again.
            menuList.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void notifyMenusChanged() {
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void setVideoMode(boolean isVideo) {
        // Only true changes anything: the menu's top margin becomes 210 dp. Passing false leaves
        // the earlier margin in place.
        if (isVideo) {
            RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams)menuList.getLayoutParams();
            menuParams.topMargin = DrawableUtils.dipToPixelsInt(210);
        }
    }

    @Override
    public void showTopicSuggestion(AdListResult adInfo) {
        // The suggestion appears only while a topic is visible and non-empty. activePop becomes 1,
        // and hideTopicSuggestion later hides the view but leaves activePop at 1.
        if (topicText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(topicText.getText())) {
            activePop = 1;
            topicSuggest.setActiveInfo(adInfo);
            topicSuggest.show(true);
        }
    }

    @Override
    public float getOriginVolume() {
        return musicPanel.getOriginVolume();
    }

    @Override
    public float getMusicVolume() {
        return musicPanel.getMusicVolume();
    }

    @Override
    public void setMusicProgress(int progress, int max) {
        musicPanel.setMusicProgress(progress, max);
    }

    @Override
    public void setOriginProgress(int progress, int max) {
        musicPanel.setOriginProgress(progress, max);
    }

    @Override
    public void setOriginVolumeEnabled(boolean enabled) {
        musicPanel.setOriginEnabled(enabled);
    }

    @Override
    public void showVolumePanel() {
        // WRAP_CONTENT lets the volume panel choose its own height inside the popup.
        showPopup(musicPanel, ViewGroup.LayoutParams.WRAP_CONTENT, null);
    }

    @Override
    public void onMenuClicked(ItemEquivalence menuItem, AdapterView<?> parent, int position) {
        // Menu list clicks go straight to the options panel with the adapter view and position.
        optionsPanel.onItemSelected(menuItem, parent, position);
    }

    @Override
    public String getPublishTitle() {
        // Returns an empty string rather than null when the title box does not exist, as in the
        // layout without a title field.
        return titleEdit != null && titleEdit.getText() != null ? titleEdit.getText().toString() : "";
    }

    @Override
    public void setPublishTitle(String title) {
        // Null or empty titles are ignored, so this cannot clear the field. Otherwise the caret
        // moves to the end of the new text.
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
            titleEdit.setSelection(titleEdit.getText().length());
        }
    }

    @Override
    public void setPresenter(PublishView2 presenter) {
        mPresenter = presenter;
        // A newly attached presenter starts with original-sound volume enabled and music volume
        // disabled. The search view receives the same presenter as its command processor, even
        // when it is null.
        if (mPresenter != null) {
            mPresenter.setOriginVolumeEnabled(true);
            mPresenter.setMusicVolumeEnabled(false);
        }
        if (searchView != null) {
            searchView.setCommandProcessor(mPresenter);
        }
    }

    @Override
    public void setLocalMusic(String path) {
        localMusic = path;
    }

    @Override
    public void setBlurVideoTip(String path) {
        if (blurVideoTip == null) {
            return;
        }
        // The tip is shown only for a non-empty path that VideoSizeChecker reports as small; any
        // other path hides it. blurVideoTip is built in initTopBar for both layouts.
        blurVideoTip.setVisibility(TextUtils.isEmpty(path) == false && VideoSizeChecker.isSmallVideo(path)
                ? View.VISIBLE : View.GONE);
    }

    public final void initViews() {
        // Children are added in call order and RelativeLayout draws later children on top. In the
        // enabled layout the popup panel covers the bars, and the search overlay, added last,
        // covers everything.
        if (mConfig.isEnabled()) {
            initBottomShadow();
            initTopBar();
            initMenuList();
            initBottomBar();
            initPanels();
            initSearchView();
        } else {
            // The layout without the full bottom bar leaves bottomLayout, titleEdit, the location
            // and topic views, the buttons, shadowView and searchView all null.
            initTopBar();
            initNextButton();
            initMenuList();
            initPanels();
        }
    }

    public final void initPanels() {
        // The popup panel fills the screen and stays attached. The options and volume panels are
        // only created here; showPopup places one of them inside popupPanel when it is needed.
        popupPanel = new BottomPanel(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(popupPanel, layoutParams);

        optionsPanel = new FilterPanel(getContext(), null);
        optionsPanel.setOnItemClickListener(new PopupItemClickListener(this));

        musicPanel = new VolumeControlView(getContext());
        musicPanel.setOriginSeekBarChangeListener(new OriginVolumeSeekListener(this));
        musicPanel.setMusicSeekBarChangeListener(new MusicVolumeSeekListener(this));
    }

    public final void initBottomShadow() {
        shadowView = new View(getContext());
        // Vertical gradient from black at alpha 0x40, about 25 percent, at the bottom to fully
        // transparent, which darkens the area behind the bottom controls.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0x40000000, 0});
        shadowView.setBackgroundDrawable(gradientDrawable);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(310));
        // -1 is the value of RelativeLayout.TRUE, so the shadow sticks to the parent's bottom
        // edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        addView(shadowView, layoutParams);
    }

    // Top bar initializers
    public final void initTopBar() {
        int margin = 11;
        int margineTop = 20;
        closeButton = new ImageView(getContext());
        closeButton.setImageDrawable(DrawableUtils.getDrawable(R.drawable.close_icon));
        // A 46 dp square close button, 11 dp from the left and 20 dp from the top; its clicks
        // reach onClick, which calls exitPublish.
        LayoutParams closeBtnParams = new LayoutParams(DrawableUtils.dipToPixelsInt(46), DrawableUtils.dipToPixelsInt(46));
        closeBtnParams.leftMargin = DrawableUtils.dipToPixelsInt(margin);
        closeBtnParams.topMargin = DrawableUtils.dipToPixelsInt(margineTop);
        addView(closeButton, closeBtnParams);
        closeButton.setOnClickListener(this);

        int textSize = 14;
        blurVideoTip = new TextView(getContext());
        blurVideoTip.setText(DrawableUtils.getString(R.string.publish_videoblur_tip));
        blurVideoTip.setTextColor(DrawableUtils.getColor(R.color.default_white));
        blurVideoTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int[] colors = { DrawableUtils.getColor(R.color.default_red), DrawableUtils.getColor(R.color.default_red_gradient) };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            blurVideoTip.setBackgroundDrawable(gradientDrawable);
        } else {
            blurVideoTip.setBackground(gradientDrawable);
        }
        blurVideoTip.setGravity(Gravity.CENTER);
        // A full-width 36 dp red banner 60 dp below the top. It starts hidden and only
        // setBlurVideoTip shows it.
        RelativeLayout.LayoutParams blurTipLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(36));
        blurTipLp.topMargin = DrawableUtils.dipToPixelsInt(60);
        blurTipLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        blurVideoTip.setLayoutParams(blurTipLp);
        blurVideoTip.setVisibility(View.GONE);
        addView(blurVideoTip);
    }

    // Bottom bar initializers
    public final void initBottomBar() {
        // Vertical stack placed at the bottom of the screen. Its children appear top to bottom in
        // the order added below: title, divider, location row, topic row, then the buttons when
        // there is no notch.
        bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        int btnHeight = DrawableUtils.dipToPixelsInt(40);
        int padding = DrawableUtils.dipToPixelsInt(24);
        bottomLayout.setPadding(padding, 0, padding, 0);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // On notched screens the stack sits 100 dp above the bottom because initBottomButtons
        // moves the buttons out of it and pins them 34 dp from the bottom instead; otherwise it
        // sits 20 dp up.
        if (ScreenUtils.hasNotch(getContext())) {
            layoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(100);
        } else {
            layoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(20);
        }
        addView(bottomLayout, layoutParams);
        initTitleEdit(bottomLayout);
        initDivider(bottomLayout);
        initLocationBar(bottomLayout);
        initTopicRow(bottomLayout);
        initBottomButtons(bottomLayout, btnHeight);
    }

    public final void initSearchView() {
        // The full-screen container holds the location search view and is the view that
        // setSearchVisible shows and hides.
        searchContainer = new FrameLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchContainer.setLayoutParams(layoutParams);
        addView(searchContainer);
        searchView = new LocationSearchView(getContext(), commandBus);
        FrameLayout.LayoutParams searchLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        searchView.setLayoutParams(searchLp);
        searchView.setBackground(DrawableUtils.getDrawable(R.drawable.search_bg));
        searchContainer.addView(searchView);
        // searchView is already assigned here, so updateSearchState does not return early and
        // queues the initial hide without emitCmd.
        updateSearchState(false, false);
        searchView.setOnSelectItemtListener(new LoadedItemCallback(this));
        searchView.setOnNotifyAdapterDataListener(new AdapterUpdater(this));
    }

    public void updateSearchState(boolean visible, boolean emitCmd) {
        // Nothing happens before initSearchView has run, which includes the whole layout without
        // search.
        if (searchView == null) {
            return;
        }
        // Sends code 58 when showing and 59 when hiding, then code 114 in both cases; with no bus
        // these are skipped but the toggle still runs.
        if (commandBus != null) {
            if (visible) {
                commandBus.isEquivalent(58, null, null);
            } else {
                commandBus.isEquivalent(59, null, null);
            }
            commandBus.isEquivalent(114, null, null);
        }
        // The visibility change is not applied now. A VisibilityToggleTask carrying visible and
        // emitCmd is posted to the UI thread to run 300 ms later, so callers see the old state
        // until then.
        TaskDispatcher.postDelayed(TaskDispatcher.THREAD_UI, new VisibilityToggleTask(this, visible, emitCmd), 300L);
    }

    public final void initMenuList() {
        // A vertical list 46 dp wide on the right edge. The divider drawable is removed but the 10
        // dp divider height is kept, which leaves 10 dp gaps between icons. A transparent selector
        // and cache hint keep item taps from drawing a highlight.
        ListView lv = new SafeListView(getContext());
        lv.setDivider(null);
        int dip = DrawableUtils.dipToPixelsInt(10);
        lv.setDividerHeight(dip);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lv.setCacheColorHint(Color.TRANSPARENT);

        lv.setOnItemClickListener(new MenuItemClickListener(this));

        int iconWidth = DrawableUtils.dipToPixelsInt(46);
        LayoutParams menuListLp = new LayoutParams(iconWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        menuListLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        menuListLp.rightMargin = DrawableUtils.dipToPixelsInt(10);
        // The feature flag sets the starting top margin, 21 dp or 143 dp; setVideoMode can later
        // replace it with 210 dp.
        if (FeatureFlags.SHORT_TIMEOUT) {
            menuListLp.topMargin = DrawableUtils.dipToPixelsInt(21);
        } else {
            menuListLp.topMargin = DrawableUtils.dipToPixelsInt(143);
        }
        addView(lv, menuListLp);

        menuAdapter = new MenuAdapter(getContext());
        lv.setAdapter(menuAdapter);
        // menuList is assigned only after the adapter is attached. Later code reaches the list
        // only through this field.
        menuList = lv;
    }

    public final void updateMenuMargin() {
        // Centres the menu icons as a row of count icons, each 46 dp wide, with 30 dp gaps. The
        // left margin is half the screen width left over.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int menuCount = menuAdapter.getCount();
        int iconWidth = DrawableUtils.dipToPixelsInt(46);
        int iconGap = DrawableUtils.dipToPixelsInt(30);
        // Example at 3 px per dp on a 1080 px screen with 4 items: 4·138 + 3·90 = 822, so the
        // margin is (1080 − 822) / 2 = 129. With 0 items the gap term is −90, giving 585. A row
        // wider than the screen gives a negative margin.
        int marginLeft = (screenWidth - (iconWidth * menuCount + iconGap * (menuCount - 1))) / 2;
        RelativeLayout.LayoutParams menuListLp = (RelativeLayout.LayoutParams)menuList.getLayoutParams();
        menuListLp.leftMargin = marginLeft;
        menuList.setLayoutParams(menuListLp);
        menuList.invalidate();
    }

    public final void initNextButton() {
        nextButton = new TextView(getContext());
        // The hashCode gives the view a non-zero id, which RelativeLayout rules need when they
        // refer to it.
        nextButton.setId(nextButton.hashCode());
        nextButton.setText(DrawableUtils.getString(R.string.next));
        nextButton.setTextColor(0xFFFFFFFF);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int[] colors = { DrawableUtils.getColor(R.color.default_red), DrawableUtils.getColor(R.color.default_red_gradient) };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(DrawableUtils.getDimensionFloat(R.dimen.button_corner_radius));
        nextButton.setBackgroundDrawable(gradientDrawable);
        // A 54 × 32 dp button at the top right, 15 dp from the right and 29 dp from the top;
        // onClick treats it like the publish button.
        LayoutParams lp = new LayoutParams(DrawableUtils.dipToPixelsInt(54), DrawableUtils.dipToPixelsInt(32));
        lp.rightMargin = DrawableUtils.dipToPixelsInt(15);
        lp.topMargin = DrawableUtils.dipToPixelsInt(29);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        nextButton.setLayoutParams(lp);
        addView(nextButton);
        nextButton.setOnClickListener(this);
    }

    public final void initLocationBar(LinearLayout bottomLayout) {
        // A 28 dp row 18 dp below the divider. The location text fills it, and the suggestion list
        // and forward icon are drawn over the text's right side.
        locationContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DrawableUtils.dipToPixelsInt(28));
        layoutParams.topMargin = DrawableUtils.dipToPixelsInt(18);
        bottomLayout.addView(locationContainer, layoutParams);

        locationText = new TextView(getContext());
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationText.setSingleLine(true);
        locationText.setTextColor(DrawableUtils.getColor(R.color.default_white));
        // This hint text is also what updateLocation restores when the location is cleared.
        locationText.setText(DrawableUtils.getString(R.string.publish_select_location_tips));

        Drawable locationIconDrawable = DrawableUtils.getDrawable(R.drawable.location);
        locationIconDrawable.setBounds(0, 0, DrawableUtils.dipToPixelsInt(18), DrawableUtils.dipToPixelsInt(18));
        locationText.setCompoundDrawables(locationIconDrawable, null, null, null);
        locationText.setCompoundDrawablePadding(DrawableUtils.dipToPixelsInt(4));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int paddingTop = DrawableUtils.dipToPixelsInt(2);
        int paddingRight = DrawableUtils.dipToPixelsInt(12);
        int paddingBottom = DrawableUtils.dipToPixelsInt(3);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        locationText.setPadding(0, paddingTop, paddingRight, paddingBottom);
        locationText.setGravity(Gravity.CENTER_VERTICAL);
        locationContainer.addView(locationText, lp);

        // The list starts 109 dp from the left so it sits after the hint text, stays 28 dp clear
        // of the forward icon, and shares the command bus with the search view.
        locationList = new LocationVideoView(getContext(), commandBus);
        RelativeLayout.LayoutParams av = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                DrawableUtils.dipToPixelsInt(28));
        av.rightMargin = DrawableUtils.dipToPixelsInt(28);
        av.leftMargin = DrawableUtils.dipToPixelsInt(109);
        av.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        av.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        locationList.setLayoutParams(av);
        locationList.setPadding(DrawableUtils.dipToPixelsInt(10), 0, 0, 0);
        locationList.setVerticalFadingEdgeEnabled(true);
        locationList.setFadingEdgeLength(20);
        locationContainer.addView(locationList);

        LinearLayout forwardLayout = new LinearLayout(getContext());
        forwardLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lc = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(25), DrawableUtils.dipToPixelsInt(25));
        lc.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lc.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        forwardLayout.setLayoutParams(lc);
        forwardLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        locationIcon = new ImageView(getContext());
        LinearLayout.LayoutParams locationLC = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(16), DrawableUtils.dipToPixelsInt(16));
        locationLC.gravity = Gravity.CENTER;
        locationIcon.setLayoutParams(locationLC);
        locationIcon.setBackground(DrawableUtils.getDrawable(R.drawable.forward));
        // Three separate click targets: the forward icon area, the location text and the list
        // items, each with its own listener class. updateLocation swaps the forward icon for a
        // clear icon once a location is chosen.
        forwardLayout.setOnClickListener(new TopicClickListener(this));
        forwardLayout.addView(locationIcon);
        locationContainer.addView(forwardLayout);
        locationText.setOnClickListener(new PanelClickListener(this));
        locationList.setOnItemClickListener(new TopicItemClickListener(this));
    }

    public final void initTopicRow(LinearLayout bottomLayout) {
        // Wrap-content row holding the topic label, its hidden suggestion badge and the
        // save-to-gallery toggle on the right.
        topicContainer = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(12);
        layoutParams.topMargin = DrawableUtils.dipToPixelsInt(19);

        bottomLayout.addView(topicContainer, layoutParams);
        topicText = new TextView(getContext());
        // The id is needed because the suggestion badge below is laid out with RIGHT_OF this text
        // view.
        topicText.setId(topicText.hashCode());
        topicText.setTextColor(0xFFFFFFFF);
        // Size in dp, not sp, so the topic text ignores the user's font-scale setting.
        topicText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        int paddingTop = DrawableUtils.dipToPixelsInt(2);
        int paddingRight = DrawableUtils.dipToPixelsInt(12);
        int paddingBottom = DrawableUtils.dipToPixelsInt(3);

        Drawable topicPic = DrawableUtils.getDrawable(R.drawable.topic);
        topicPic.setBounds(0, 0, DrawableUtils.dipToPixelsInt(18), DrawableUtils.dipToPixelsInt(18));
        topicText.setCompoundDrawablePadding(DrawableUtils.dipToPixelsInt(4));
        topicText.setCompoundDrawables(topicPic, null, null, null);
        topicText.setPadding(0, paddingTop, paddingRight, paddingBottom);
        topicContainer.addView(topicText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        topicSuggest = new AlphaImageView(getContext());
        topicSuggest.setVisibility(View.GONE);
        // An 80 × 19 dp badge just right of the topic text. It starts GONE, and only
        // showTopicSuggestion makes it visible.
        RelativeLayout.LayoutParams av = new RelativeLayout.LayoutParams(DrawableUtils.dipToPixelsInt(80), DrawableUtils.dipToPixelsInt(19));
        av.topMargin = DrawableUtils.dipToPixelsInt(2);
        av.addRule(RelativeLayout.RIGHT_OF, topicText.getId());
        topicContainer.addView(topicSuggest, av);

        // Add "save local" layout
        saveDraftLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams saveLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        saveDraftLayout.setOrientation(LinearLayout.HORIZONTAL);
        saveLp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        saveLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        saveDraftLayout.setLayoutParams(saveLp);
        draftIcon = new ImageView(getContext());
        draftIcon.setImageResource(R.drawable.draft_unselect);
        LinearLayout.LayoutParams lc = new LinearLayout.LayoutParams(DrawableUtils.dipToPixelsInt(16), DrawableUtils.dipToPixelsInt(16));
        lc.gravity = Gravity.CENTER_VERTICAL;
        lc.rightMargin = DrawableUtils.dipToPixelsInt(5);
        saveDraftLayout.addView(draftIcon, lc);
        TextView giraffeText = new TextView(getContext());
        giraffeText.setTextColor(0xFFFFFFFF);
        // A pixel size converted from 13 dp, so like the topic text it does not follow the font
        // scale.
        giraffeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dipToPixelsInt(13));
        giraffeText.setText(DrawableUtils.getString(R.string.save_grally_when_publish));
        LinearLayout.LayoutParams tc = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tc.gravity = Gravity.CENTER_VERTICAL;
        saveDraftLayout.addView(giraffeText, tc);
        topicContainer.addView(saveDraftLayout);
        // Clicks on the whole toggle row reach onClick and call toggleSaveToGallery; the presenter
        // then updates the icon through setDraftIcon.
        saveDraftLayout.setOnClickListener(this);
    }

    public final void initDivider(LinearLayout bottomLayout) {
        View view = new View(getContext());
        // A 2 dp white line at alpha 0x50, about 31 percent, with 20 dp below it before the
        // location row.
        view.setBackgroundColor(0x50FFFFFF);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(2));
        lp.bottomMargin = DrawableUtils.dipToPixelsInt(20);
        bottomLayout.addView(view, lp);
    }

    public final void initTitleEdit(LinearLayout bottomLayout) {
        // White 16 sp text on a transparent background, so only the hint and text show over the
        // video. Edits pass through TitleLimitWatcher, and taps go to ExpandClickListener.
        titleEdit = new EditText(getContext());
        titleEdit.setTextColor(0xFFFFFFFF);
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleEdit.setHint(DrawableUtils.getString(R.string.publish_edit_text));
        titleEdit.setHintTextColor(0xBBFFFFFF);
        titleEdit.setBackgroundColor(Color.TRANSPARENT);
        titleEdit.setPadding(0, 0, 0, DrawableUtils.dipToPixelsInt(5));
        titleEdit.addTextChangedListener(new TitleLimitWatcher(this));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DrawableUtils.dipToPixelsInt(10);
        bottomLayout.addView(titleEdit, lp);
        titleEdit.setOnClickListener(new ExpandClickListener(this));
    }

    public final void initBottomButtons(LinearLayout bottomLayout, int btnHeight) {
        // Horizontal row for the two equal-width buttons, with 20 dp side margins.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (ScreenUtils.hasNotch(getContext())) {
            layoutParams.bottomMargin = DrawableUtils.dipToPixelsInt(34);
        }
        layoutParams.leftMargin = DrawableUtils.dipToPixelsInt(20);
        layoutParams.rightMargin = DrawableUtils.dipToPixelsInt(20);
        // Without a notch the row is the last child of the bottom stack; with one it is added to
        // this view and pinned to the bottom, 34 dp up.
        if (!ScreenUtils.hasNotch(getContext())) {
            bottomLayout.addView(layout, layoutParams);
        } else {
            addView(layout, layoutParams);
        }
        saveDraftButton = new Button(getContext());
        int corner = DrawableUtils.dipToPixelsInt(2);
        saveDraftButton.setId(saveDraftButton.hashCode());
        saveDraftButton.setText(DrawableUtils.getString(R.string.save_draft));
        saveDraftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        saveDraftButton.setTextColor(0xFFFFFFFF);
        saveDraftButton.setBackgroundDrawable(DrawableUtils.createRoundedDrawable(corner, 0xFF202124));
        // Both buttons use width MATCH_PARENT with weight 1, so they split the row evenly. Their 5
        // dp inner margins leave a 10 dp gap between them.
        LinearLayout.LayoutParams saveBtnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight, 1);
        saveBtnLP.rightMargin = DrawableUtils.dipToPixelsInt(5);
        layout.addView(saveDraftButton, saveBtnLP);
        saveDraftButton.setOnClickListener(this);

        publishButton = new Button(getContext());
        publishButton.setId(publishButton.hashCode());
        publishButton.setText(DrawableUtils.getString(R.string.publish));
        publishButton.setTextColor(0xFFFFFFFF);
        publishButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int[] colors = { DrawableUtils.getColor(R.color.default_red), DrawableUtils.getColor(R.color.default_red_gradient) };
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(DrawableUtils.dipToPixelsInt(2));
        publishButton.setBackgroundDrawable(gradientDrawable);
        LinearLayout.LayoutParams publishBtnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, btnHeight, 1);
        publishBtnLP.leftMargin = DrawableUtils.dipToPixelsInt(5);
        layout.addView(publishButton, publishBtnLP);
        // The row and both buttons share this click handler. onClick has no branch for the row
        // itself, so taps between the buttons do nothing.
        layout.setOnClickListener(this);
        saveDraftButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void setMenuItem(int position, CircleMenuItem.MenuItemData info) {
        // Inserts one menu entry at the given position through the adapter, without recentring the
        // row.
        menuAdapter.insertItem(position, info);
    }

    @Override
    public void setDraftIcon(int selectRes) {
        // Takes a drawable resource id supplied by the presenter, for example after the
        // save-to-gallery toggle changes.
        draftIcon.setImageResource(selectRes);
    }

    @Override
    public void setMenus(List<CircleMenuItem.MenuItemData> menuItemInfos) {
        menuAdapter.setDataList(menuItemInfos);
        // Only the layout without the full bottom bar recentres the menu after new data, using the
        // new adapter count.
        if (!mConfig.isEnabled()) {
            updateMenuMargin();
        }
    }

    @Override
    public void setTopicOnClickListener(OnClickListener listener) {
        // The topic text and its suggestion badge share one listener, so tapping either has the
        // same effect.
        topicText.setOnClickListener(listener);
        topicSuggest.setOnClickListener(listener);
    }

    /**
     * heightDp goes straight into LayoutParams, so it must already be in pixels or be a
     * LayoutParams constant. showFilterOptions converts 120 dp first, and showVolumePanel passes
     * WRAP_CONTENT.
     */
    public final void showPopup(View view, int heightDp, BottomPanel.Callback2 listener) {
        // Both callers in this class pass a null callback.
        popupPanel.setCallback(listener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightDp);
        popupPanel.addContent(view, layoutParams);
        popupPanel.show();
    }

    @Override
    public void setTopicTag(CharSequence label) {
        // Null or empty labels are ignored, so the previous topic text stays; otherwise the label
        // is copied into a SpannableStringBuilder before display.
        if (TextUtils.isEmpty(label)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(label);
        if (topicText != null) {
            topicText.setText(builder);
        }
    }

    @Override
    public void setTopicVisible(boolean visible) {
        // showTopicSuggestion shows its suggestion only while this text is visible.
        topicText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean getPublishContentClicked() {
        return publishContentClicked;
    }

    @Override
    public void setPublishContentClicked(boolean clicked) {
        publishContentClicked = clicked;
    }

    @Override
    public void setLvMenusVisibility(int visibility) {
        if (menuList != null) {
            menuList.setVisibility(visibility);
        }
    }

    @Override
    public int getActivePopShow() {
        return activePop;
    }

    @Override
    public int getSearchViewVisable() {
        // Reports GONE when no search view exists, so callers cannot tell "hidden" from "absent".
        return searchView != null ? searchView.getVisibility() : View.GONE;
    }

    @Override
    public void setNavButtonsHidden(boolean hideButtons) {
        // The next and close buttons are hidden or shown together; the next button exists only in
        // the layout without the bottom bar.
        if (nextButton != null) {
            nextButton.setVisibility(hideButtons ? View.GONE : View.VISIBLE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(!hideButtons ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public MenuAdapter getMenuAdapter() {
        return menuAdapter;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Publish and next both call publish(), and a null presenter
        // turns every branch into a no-op.
        if (v == publishButton) {
            if (mPresenter != null) {
                mPresenter.publish();
            }
        } else if (v == saveDraftButton) {
            if (mPresenter != null) {
                mPresenter.saveDraft();
            }
        } else if (v == saveDraftLayout) {
            if (mPresenter != null) {
                mPresenter.toggleSaveToGallery();
            }
        } else if (v == closeButton) {
            if (mPresenter != null) {
                mPresenter.exitPublish();
            }
        } else if (v == nextButton) {
            if (mPresenter != null) {
                mPresenter.publish();
            }
        }
    }

    public final void updateLocation(PoiLocation location) {
        if (locationText == null) {
            return;
        }
        // Call only after setPresenter with a non-null presenter. A null location or empty title
        // restores the hint, clears the presenter's location, shows the forward icon and the
        // suggestion list. A titled location shows its title, swaps in the clear icon and hides
        // the list.
        if (location == null || TextUtils.isEmpty(location.title)) {
            locationText.setText(DrawableUtils.getString(R.string.publish_select_location_tips));
            mPresenter.setLocation((PoiLocation)null);
            if (locationIcon != null) {
                locationIcon.setBackground(DrawableUtils.getDrawable(R.drawable.forward));
            }
            locationList.setVisibility(View.VISIBLE);
        } else {
            locationText.setText(location.title);
            mPresenter.setLocation(location);
            if (locationIcon != null) {
                locationIcon.setBackground(DrawableUtils.getDrawable(R.drawable.clear));
            }
            locationList.setVisibility(View.GONE);
        }
    }

    public PublishView2 getPresenter() {
        return mPresenter;
    }

    public EditText getTitleEdit() {
        return titleEdit;
    }

    public LocationSearchView getSearchView() {
        return searchView;
    }

    public LocationListAdapter getLocationSearch() {
        return locationSearch;
    }

    /**
     * toast is only stored and returned here.
     */
    public Toast getToast() {
        return toast;
    }

    public void setToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * Returns the path saved by setLocalMusic; it is null until that has been called.
     */
    public String getLocalMusic() {
        return localMusic;
    }

    public VolumeControlView getMusicPanel() {
        return musicPanel;
    }

    public void setContentClicked(boolean clicked) {
        publishContentClicked = clicked;
    }

    /**
     * Static accessors that read or replace fields of the given view. locationSearch is written
     * only through setLocationSearch.
     */
    public static LocationListAdapter getLocationSearch(PublishView view) {
        return view.locationSearch;
    }

    public static void setLocationSearch(PublishView view, LocationListAdapter adapter) {
        view.locationSearch = adapter;
    }

    public static LocationVideoView getLocationList(PublishView view) {
        return view.locationList;
    }

    public static LocationSearchView getSearchView(PublishView view) {
        return view.searchView;
    }

    public static EditText getTitleEdit(PublishView view) {
        return view.titleEdit;
    }
}
