/*
 * Drives the publish screen's option menu and links a menu view with a publish panel. The
 * constructor sets up the request bridge. attachViews connects both sides, sets the starting
 * slider states and builds the menu from the config and the music and rotate flags. Later event
 * results for music, filter and edit find menu items by numeric id, patch their name or image, and
 * ask the view to redraw. isEquivalent handles a few event types itself and then forwards every
 * event to host, which also receives the show and hide events.
 */
package app.publish.effectmenu;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.uc.aloha.R;

import app.analytics2.EventLogger;
import app.dispatch.PlaybackManager;
import app.event.EventKeys;
import app.editor.widget.EditMode;
import app.filter.FilterItem;
import app.floatmenu.CircleMenuItem.MenuItemData;
import app.listener2.ListenerRegistry;
import app.location.PoiLocation;
import app.net.util.DrawableUtils;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.tracking.VideoReport;
import app.video.template.FeatureFlags;
import app.video.template.TemplateConfig;

import java.util.ArrayList;
import java.util.List;

public class MenuPresenter implements PublishView2<EditPresenter, PublishPresenter> {

    /**
     * Null until attachViews, which is why the event handlers and getActivePopShow check it first.
     */
    public EditPresenter view;
    public PublishPresenter panel;
    /**
     * May be null. Every event passed to isEquivalent goes on to it, as do the show and hide
     * events.
     */
    public ItemEquivalence host;
    /**
     * Read only by buildMenuItems, so it has no effect on a menu that has already been built.
     */
    public boolean musicEnabled;
    public boolean rotateEnabled;
    public ListenerRegistry bridge;
    /**
     * Only stored and returned here. Nothing in this class reads it otherwise.
     */
    public PoiLocation location;
    public TemplateConfig config;

    public MenuPresenter(TemplateConfig config, ItemEquivalence mediator) {
        this.config = config;
        this.host = mediator;
        // The bridge is registered in the constructor, so requestAdList can issue its request even
        // before attachViews.
        initBridge();
    }

    public final void initBridge() {
        // Request Observer
        bridge = new ListenerRegistry();
        // This key must match the one requested in requestAdList, because the request is matched to
        // this callback by the string.
        bridge.register(new AdListCallback(this), "1a5524bd93fa6c2aacc855c323da33b0");
    }
    
    /**
     * Passes the view a newly built list. Those new items carry default names and icons, not
     * values patched in earlier by the result handlers.
     */
    public final void loadData() {
        view.setMenus(buildMenuItems());
    }

    @Override
    public void saveDraft() {
        // Does no draft work itself. It passes the PlaybackManager singleton a RefreshCallback
        // that holds this presenter.
        PlaybackManager.getInstance().play(new RefreshCallback(this));
    }

    @Override
    public PoiLocation getLocation() {
        return location;
    }

    @Override
    public void setLocation(PoiLocation poiLocation) {
        location = poiLocation;
    }

    @Override
    public void setTopicTag(CharSequence tag) {
        view.setTopicTag(tag);
    }

    @Override
    public void setTopicVisible(boolean visible) {
        view.setTopicVisible(visible);
    }

    @Override
    public void setMusicItemEnabled(boolean enabled) {
        musicEnabled = enabled;
    }

    @Override
    public void toggleSaveToGallery() {
        // The panel's toggle result picks the icon: true shows the selected draft icon and false
        // the unselected one.
        view.setDraftIcon(panel.toggleGallery() ? R.drawable.draft_selected : R.drawable.draft_unselect);
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    @Override
    public void setPublishText(Editable text) {
        panel.setContent(text);
    }

    @Override
    public void exitPublish() {
        panel.exitPublish();
    }

    @Override
    public void setOriginProgress(int current, int max) {
        view.setOriginProgress(current, max);
    }

    @Override
    public void requestAdList() {
        bridge.request("1a5524bd93fa6c2aacc855c323da33b0");
    }

    @Override
    public void hideTopicSuggestion() {
        view.hideTopicSuggestion();
    }

    @Override
    public void setMusicProgress(int current, int max) {
        view.setMusicProgress(current, max);
    }

    @Override
    public void setPublishTitle(String title) {
        view.setPublishTitle(title);
    }

    @Override
    public String getPublishTitle() {
        return view.getPublishTitle();
    }

    @Override
    public void setTopicOnClickListener(View.OnClickListener listener) {
        view.setTopicOnClickListener(listener);
    }

    @Override
    public int getActivePopShow() {
        // Returns 0 when called before attachViews.
        if (view != null){
            return view.getActivePopShow();
        }
        return 0;
    }

    @Override
    public void attachViews(EditPresenter menuView, PublishPresenter publishView) {
        // Both fields are set before anything else, because setOriginVolumeEnabled,
        // setMusicVolumeEnabled and loadData all dereference view.
        this.view = menuView;
        this.panel = publishView;
        // Each side gets this presenter back, so its user actions call into this class.
        view.setPresenter(this);
        panel.setPresenter(this);
        setOriginVolumeEnabled(true);
        // The music slider starts disabled. applyMusicResult enables it once it finds the music item.
        setMusicVolumeEnabled(false);
        // loadData reads musicEnabled and rotateEnabled, so setMusicItemEnabled and setRotateEnabled
        // must come before this call for the music and rotate items to be built.
        loadData();
    }

    public void setOriginVolumeEnabled(boolean enabled) {
        view.setOriginVolumeEnabled(enabled);
    }

    public void setMusicVolumeEnabled(boolean enabled) {
        view.setMusicVolumeEnabled(enabled);
    }


    @Override
    public boolean test(int eventType, EventBundle input, EventBundle output) {
        switch (eventType) {
            case 43:
                if (view != null) {
                    view.hideSearchView();
                }
                break;
            case 6:
                applyMusicResult(input);
                break;
            case 11:
                applyFilterResult(input);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean isEquivalent(int eventType, EventBundle input, EventBundle output) {
        switch (eventType) {
            case 15:
                applyEditResult(input);
                break;
            case 111:
                if (view != null) {
                    view.reloadLocations();
                }
                break;
            case 113:
                if (view != null) {
                    view.hideSearchView();
                }
                break;
        }
        return host != null && host.isEquivalent(eventType, input, output);
    }

    @Override
    public void onMenuItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch uses the id stored in the tapped item, not its position, so an inserted item
        // still reaches the right handler. Ids with no case are ignored. The field needs this.view
        // because the parameter named view hides it.
        switch (this.view.getMenuAdapter().getItem(position).id) {
            case 4:
                onFilterClick();
                break;
            case 11:
                onTextClick();
                break;
            case 5:
                onMusicClick();
                break;
            case 6:
                onVolumeClick();
                break;
            case 14:
                onRotateClick();
                break;
        }
    }

    @Override
    public void onMenuItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses are left to the menu view, which receives this presenter, the list and the
        // position.
        this.view.onMenuClicked(this, parent, position);
    }

    public final void onVolumeClick() {
        EventLogger.reportSubmitBehave(1);
        VideoReport.reportPublishVolumeClick(1);
        this.view.showVolumePanel();
    }

    /**
     * music
     */
    public final void onMusicClick() {
        panel.openMusicPicker(2);
    }

    public final void onRotateClick() {
        // Rotation is not handled in this class. Event 162 has no local case in isEquivalent, so
        // it only reaches host.
        isEquivalent(162, null, null);
    }

    /**
     * filter
     */
    public final void onFilterClick() {
        this.view.showFilterOptions();
        VideoReport.reportPublishFilterClick(11);
    }

    /**
     * text
     */
    public final void onTextClick() {
        VideoReport.reportPublishTextClick(12);
        // The bundle is taken from EventBundle.obtain and recycled right after the call returns.
        // Anything that kept it past isEquivalent would be holding a recycled bundle.
        EventBundle bundle = EventBundle.obtain();
        bundle.put(EventKeys.editKey, EditMode.CREATE);
        // Event 147 has no local case, so this goes straight through to host.
        isEquivalent(147, bundle, null);
        bundle.recycle();
    }

    public float getOriginVolume() {
        return view.getOriginVolume();
    }

    public float getMusicVolume() {
        return view.getMusicVolume();
    }

    @Override
    public void onVolumeChanged(boolean isChecked) {
        // Reads both slider values from the view at the time of the change and passes them to the
        // panel with the checked state.
        panel.onVolumeChanged(isChecked, getOriginVolume(), getMusicVolume());
    }


    /**
     * Ignores null input and does nothing when no music item (id 5) exists. A non-empty music name
     * renames the item and adds the volume item. A non-empty editKey string becomes a remote image
     * path. Once the music item is found, both volume sliders are enabled even if nothing changed.
     */
    public final void applyMusicResult(EventBundle input) {
        if (input != null) {
            String musicName = null;
            // The instanceof test treats a missing name and a non-String name alike, leaving
            // musicName null.
            if (input.containsKey(EventKeys.musicNameKey) && input.get(EventKeys.musicNameKey) instanceof String) {
                musicName = (String) input.get(EventKeys.musicNameKey);
            }
            if (view != null && view.getMenuAdapter() != null) {
                MenuItemData mi = null;
                // A linear scan that takes only the first item with id 5.
                for (int i = 0; i < view.getMenuAdapter().getCount(); i++) {
                    if (view.getMenuAdapter().getItem(i).id == 5) {
                        mi = view.getMenuAdapter().getItem(i);
                        break;
                    }
                }
                if (mi != null) {
                    boolean needRefresh = false;
                    if (!TextUtils.isEmpty(musicName)) {
                        needRefresh = true;
                        //添加背景音量设置按钮
                        addVolumeMenuItem();
                        if (mi != null) {
                            mi.name = musicName;
                        }
                    }

                    String imagePath = null;
                    // The image path is read from editKey, and again only a String counts.
                    if (input.containsKey(EventKeys.editKey) && input.get(EventKeys.editKey) instanceof String) {
                        imagePath = (String) input.get(EventKeys.editKey);
                    }
                    if (!TextUtils.isEmpty(imagePath) && mi != null) {
                        needRefresh = true;
                        mi.imagePath = imagePath;
                        mi.isRemote = true;
                    }
                    if (needRefresh) {
                        view.notifyMenusChanged();
                    }
                    setOriginVolumeEnabled(true);
                    setMusicVolumeEnabled(true);
                }
            }
        }
    }

    //添加背景音量设置按钮
    public final void addVolumeMenuItem() {
        // Without items there is no music item to place the volume item after.
        if (view.getMenuAdapter() == null || view.getMenuAdapter().getCount() <= 0) {
            return;
        }

        //已经存在的不添加
        for (int i = 0; i < view.getMenuAdapter().getCount(); i++) {
            if (view.getMenuAdapter().getItem(i).id == 6) {
                return;
            }
        }

        //找到要添加的位置
        int pos = -1;
        // The volume item goes right after the first music item. For a menu with ids 4, 11, 5, pos
        // is 2 and the new item is set at index 3.
        for (int i = 0; i < view.getMenuAdapter().getCount(); i++) {
            if (view.getMenuAdapter().getItem(i).id == 5) {
                pos = i;
                break;
            }
        }
        //添加
        if (pos >= 0) {
            MenuItemData bi = new MenuItemData();
            bi.id = 6;
            bi.name = DrawableUtils.getString(R.string.menu_volume);
            bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.sound);
            bi.iconBackground = DrawableUtils.createUniformDrawable(DrawableUtils.dipToPixelsInt(42.0F), 1056964608);

            /**直接添加*/
            view.setMenuItem(pos + 1, bi);
        }
    }

    public final void applyFilterResult(EventBundle input) {
        // instanceof covers both a missing key and a value of the wrong type. A null input is
        // ignored.
        if (input != null && input.get(EventKeys.filterItemKey) instanceof FilterItem) {
            FilterItem fi = (FilterItem) input.get(EventKeys.filterItemKey);
            MenuItemData bi = null;
            // Only the first item with id 4 is updated.
            for (int i = 0; i < view.getMenuAdapter().getCount(); i++) {
                if (view.getMenuAdapter().getItem(i).id == 4) {
                    bi = view.getMenuAdapter().getItem(i);
                    break;
                }
            }
            if (bi != null) {
                if (panel != null) {
                    // Skipped when there is no panel. Note that it passes false here, where
                    // applyEditResult passes true.
                    panel.applyFilter(fi.fid, fi.thumb, false);
                }
                // The menu item shows the filter's background image and name. With no id 4 item,
                // neither the panel nor the menu is touched.
                bi.imagePath = fi.background;
                bi.name = fi.name;
                view.notifyMenusChanged();
            }
        }
    }

    @Override
    public void publish() {
        // With config enabled, the login step runs through PlaybackManager first. Otherwise the
        // panel starts publishing at once.
        if (config.isEnabled()) {
            PlaybackManager.getInstance().play(new ShowCallback(MenuPresenter.this));
        } else if (panel != null) {
            panel.startPublish();
        }
    }

    public final void dispatchShowEvent() {
        // Sends event 58 straight to host, skipping this class's own isEquivalent handling. Does
        // nothing when host is null.
        if (host != null) {
            host.isEquivalent(58, null, null);
        }
    }

    public final void dispatchHideEvent() {
        // The same as dispatchShowEvent, but with event 59.
        if (host != null) {
            host.isEquivalent(59, null, null);
        }
    }

    public List<MenuItemData> buildMenuItems() {
        // Order example: with config enabled and music on, the ids are 4, 5, 6. With config
        // disabled and music and rotate on, they are 4, 11, 5, 6, 14.
        List<MenuItemData> mPublishOptionItems = new ArrayList<>();
        if (config.isEnabled()) {
            MenuItemData bi = new MenuItemData();
            bi.id = 4;
            bi.name = DrawableUtils.getString(R.string.menu_filter);
            bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.beauty_icon);
            mPublishOptionItems.add(bi);
        } else {
            MenuItemData bi = new MenuItemData();
            bi.id = 4;
            bi.name = DrawableUtils.getString(R.string.menu_filter);
            // FeatureFlags.ALWAYS_ON picks the filter icon. Otherwise the beauty icon is used, as
            // in the enabled branch.
            if (FeatureFlags.ALWAYS_ON) {
                bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.filter_icon);
            } else {
                bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.beauty_icon);
            }
            mPublishOptionItems.add(bi);
        }

        if (!config.isEnabled()) {
            MenuItemData bi = new MenuItemData();
            bi.id = 11;
            bi.name = DrawableUtils.getString(R.string.menu_text);
            bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.edittext);
            // With ALWAYS_ON set, the text item gets no background.
            if (FeatureFlags.ALWAYS_ON) {

            } else {
                bi.iconBackground = DrawableUtils.createUniformDrawable(DrawableUtils.dipToPixelsInt(42.0F), 1711276032);
            }
            mPublishOptionItems.add(bi);
        }

        if (musicEnabled) {
            if (config.isEnabled()) {
                MenuItemData bi = new MenuItemData();
                bi.id = 5;
                bi.name = DrawableUtils.getString(R.string.music_des);
                bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.music_icon);
                mPublishOptionItems.add(bi);
            } else {
                MenuItemData bi = new MenuItemData();
                bi.id = 5;
                bi.name = DrawableUtils.getString(R.string.music_des);
                bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.music_icon);
                mPublishOptionItems.add(bi);
            }
        }

        // Both branches build the same volume item, so id 6 is present in every configuration.
        if (config.isEnabled()) {
            MenuItemData bi = new MenuItemData();
            bi.id = 6;
            bi.name = DrawableUtils.getString(R.string.menu_volume);
            bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.volume_icon);
            mPublishOptionItems.add(bi);
        } else {
            MenuItemData bi = new MenuItemData();
            bi.id = 6;
            bi.name = DrawableUtils.getString(R.string.menu_volume);
            bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.volume_icon);
            mPublishOptionItems.add(bi);
        }

        // The rotate item appears only when config is disabled and rotateEnabled was set before
        // the build.
        if (!config.isEnabled()) {
            if (rotateEnabled) {
                MenuItemData bi = new MenuItemData();
                bi.id = 14;
                bi.name = DrawableUtils.getString(R.string.menu_rotate);
                bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.editrotate);
                if (FeatureFlags.ALWAYS_ON) {

                } else {
                    bi.iconBackground = DrawableUtils.createUniformDrawable(DrawableUtils.dipToPixelsInt(42.0F), 1711276032);
                }
                mPublishOptionItems.add(bi);
            }
        }
        return mPublishOptionItems;
    }

    public final void applyEditResult(EventBundle input) {
        // filterId comes from editKey and filterPath from filterIdKey. Both are handed to
        // panel.applyFilter at the end.
        String filterId = null;
        if (input.containsKey(EventKeys.editKey)) {
            filterId = (String) input.get(EventKeys.editKey);
        }
        String imagePath = null;
        if (input.containsKey(EventKeys.imagePathKey)) {
            imagePath = (String) input.get(EventKeys.imagePathKey);
        }
        String filterPath = null;
        if (input.containsKey(EventKeys.filterIdKey)) {
            filterPath = (String) input.get(EventKeys.filterIdKey);
        }
        String name = null;
        if (input.containsKey(EventKeys.nameKey)) {
            name = (String) input.get(EventKeys.nameKey);
        }
        // Unlike the other handlers, this loop does not break, so every item with id 4 gets the
        // update.
        for (int i = 0; i < view.getMenuAdapter().getCount(); i++) {
            if (view.getMenuAdapter().getItem(i).id == 4) {
                MenuItemData bi = view.getMenuAdapter().getItem(i);
                if (bi != null) {
                    boolean needRefresh = false;
                    // The image and name change only when the new values are non-empty.
                    if (!TextUtils.isEmpty(imagePath)) {
                        bi.imagePath = imagePath;
                        needRefresh = true;
                    }
                    if (!TextUtils.isEmpty(name)) {
                        bi.name = name;
                        needRefresh = true;
                    }
                    // This runs after the image and name updates. An empty filter path therefore
                    // resets the item to its default name and icon, overriding both.
                    if (TextUtils.isEmpty(filterPath)) {
                        bi.name = DrawableUtils.getString(R.string.menu_filter);
                        bi.imagePath = null;
                        bi.iconDrawable = DrawableUtils.getDrawable(R.drawable.filtersw);
                        bi.iconBackground = DrawableUtils.createUniformDrawable(DrawableUtils.dipToPixelsInt(42.0F), 268435456);
                        needRefresh = true;
                    }
                    if (needRefresh) {
                        view.notifyMenusChanged();
                    }
                }
            }
        }
        // The panel is told even when no id 4 item exists.
        panel.applyFilter(filterId, filterPath, true);
    }

    /**
     * Static helpers that read the view or panel, or fire the show and hide events, for code that
     * holds only a presenter.
     */
    public static EditPresenter viewOf(MenuPresenter presenter) {
        return presenter.view;
    }

    public static PublishPresenter panelOf(MenuPresenter presenter) {
        return presenter.panel;
    }

    /**
     * Primary maps to the show event 58 and secondary to the hide event 59.
     */
    public static void dispatchPrimaryActionOf(MenuPresenter presenter) {
        presenter.dispatchShowEvent();
    }

    public static void dispatchSecondaryActionOf(MenuPresenter presenter) {
        presenter.dispatchHideEvent();
    }
}
