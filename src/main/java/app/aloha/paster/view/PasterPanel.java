/*
 * Vertical panel stacking a header bar, a divider and a grid panel, sitting between those children
 * and an outer event handler. Events arrive through isEquivalent and test; both act on a few
 * codes, and isEquivalent forwards its other codes outward. The applied item is kept in
 * currentPaster, currentId and currentType. applyPaster and applyPasterChecked both first ask the
 * outer handler for a size through event 107, and from that they apply the item, only reselect it
 * (applyPaster), or send event 109 instead.
 */
package app.aloha.paster.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.effect.model.PasterCategory;
import app.effect.model.TemplateItem;
import app.video.template.TemplateConfig;
import app.tracking.VideoReport;
import app.paster.cache.PasterCache;
import app.paster.cache.TypedPasterCache;
import app.paster.grid.panel.PasterBar;
import app.paster.grid.panel.PasterGridPanel;
import app.pool.EventBundle;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;
import app.event.EventKeys;
import app.session.SessionState;
import app.net.util.DrawableUtils;

public class PasterPanel extends LinearLayout implements ItemEquivalence, ItemPredicate {
  private static final String ALOHA_MUSIC_PASTER_CATEGORY = "aloha_music_paster_category";

  public PasterBar headerView;
  public PasterGridPanel listView;
  /**
   * Id of the applied item; empty means none, and both resetPaster and event 119 clear it.
   */
  public String currentId = "";
  /**
   * Type of the applied item, -1 when none; clearPaster resets it but resetPaster does not.
   */
  public int currentType = -1;
  public ItemEquivalence eventHandler;
  public boolean categoryEnabled;
  public View divider;

  public TemplateItem currentPaster;

  public PasterPanel(Context c, ItemEquivalence h) {
    super(c);
    // Config is read before init so updateStatistics sees categoryEnabled; init runs after the
    // handler is stored.
    readConfig();
    setOrientation(LinearLayout.VERTICAL);
    eventHandler = h;
    init();
  }

  /**
   * Sends event 49 with value true outward, empties every grid and clears currentId; currentType
   * and currentPaster are kept, so event 42 can reapply the last item.
   */
  public final void resetPaster() {
    EventBundle event = EventBundle.obtain();
    event.put(EventKeys.KEY_VALUE, true);
    eventHandler.isEquivalent(49, event, null);
    event.recycle();

    listView.emptyAllGrids();
    currentId = "";
  }

  public final void reloadList() {
    listView.reportGridState();
  }

  /**
   * Returns true for codes 8, 9, 40 and 42 even when the event is null, and false for every other
   * code without forwarding it.
   */
  @Override public boolean test(int type, EventBundle event, EventBundle callback) {
    switch (type) {
      case 8:
        if (event != null) {
          boolean result = (boolean) event.get(EventKeys.KEY_VALUE);
          boolean update = (boolean) event.get(EventKeys.KEY_UPDATE);
          String itemId = (String) event.get(EventKeys.KEY_ITEM_ID);
          updateItem(result, update, itemId);
        }
        return true;
      case 9:
        if (event != null) {
          boolean isFinish = (boolean) event.get(EventKeys.KEY_VALUE);
          String eventName = (String) event.get(EventKeys.KEY_EVENT_NAME);
          updateMusic(isFinish, eventName);
        }
        return true;
      case 40:
        // The categories arrived (saved in PasterCache): the tabs and grids are built again from
        // them, and each text grid asks for its stickers, as on a freshly opened panel.
        if (event != null && Boolean.TRUE.equals(event.get(EventKeys.EXTRA))) {
          headerView.removeAllViews();
          headerView.mData.clear();
          headerView.items.clear();
          headerView.loadPasters();
          headerView.initView();
          listView.removeAllViews();
          listView.textGridHolders.clear();
          listView.imageGridHolders.clear();
          listView.initView();
          // Runs after initView so the keys are those of the grids just rebuilt.
          for (String key : listView.textGridHolders.keySet()) {
            TypedPasterCache.getInstance().refreshType(key);
          }
        }
        return true;
      case 42:
        // Clears everything, then reapplies the remembered item through the path matching its
        // type, with type 5 going to applyPaster.
        resetPaster();
        if (currentPaster != null) {
          if (currentPaster.getType() == 5) {
            applyPaster(currentPaster);
          } else {
            applyPasterChecked(currentPaster);
          }
        }
        return true;
    }

    return false;
  }

  public final void handleEffect(PasterCategory effectCategory) {
    if (effectCategory == null) {
      return;
    }
    // Type 5 loads saved items and types 1 and 3 request pasters; every non-null category is
    // reported and handed to the grid panel.
    if (5 == effectCategory.getType()) {
      PasterCache.getInstance().loadSavedItems();
    }
    if (3 == effectCategory.getType() || 1 == effectCategory.getType()) {
      TypedPasterCache.getInstance().requestPaster();
    }
    VideoReport.reportStickerCategory(effectCategory.getType());
    listView.setCategory(effectCategory);
  }

  public final void applyPaster(TemplateItem paster) {
    if (paster == null || TextUtils.isEmpty(paster.getId())) {
      return;
    }

    currentPaster = paster; //always update current paster

    EventBundle eventBack = EventBundle.obtain();
    if (eventHandler != null) {
      eventHandler.isEquivalent(107, null, eventBack);
    }
    // The size the outer handler writes back on event 107 decides the branch below.
    int size = (int) eventBack.get(EventKeys.KEY_SIZE);
    eventBack.recycle();

    // Zero size: clear the image grids, send 49 with no value and then 49 with the item, mark it
    // in the grid and record its type and id.
    if (size == 0) {
      listView.emptyImageGrids();
      if (eventHandler != null) {
        eventHandler.isEquivalent(49, null, null);
      }

      EventBundle event = EventBundle.obtain();
      event.put(EventKeys.KEY_VALUE, paster);
      if (eventHandler != null) {
        eventHandler.isEquivalent(49, event, null);
      }
      event.recycle();

      listView.setImageGridStatus(paster.getId());
      currentType = paster.getType();
      currentId = paster.getId();
    } else if (!TextUtils.isEmpty(paster.getId()) && paster.getId().equals(currentId)) {
      //只是改变选择状态
      listView.setImageGridStatus(paster.getId());
    } else {
      // A different item while size is non-zero is not applied; event 109 goes outward instead.
      eventHandler.isEquivalent(109, null, null);
    }
  }

  public final void applyPasterChecked(TemplateItem paster) {
    if (paster == null || TextUtils.isEmpty(paster.getId())) {
      return;
    }

    currentPaster = paster; //always update current paster

    EventBundle eventBack = EventBundle.obtain();
    if (eventHandler != null) {
      eventHandler.isEquivalent(107, null, eventBack);
    }
    int size = (int) eventBack.get(EventKeys.KEY_SIZE);
    eventBack.recycle();

    // Not applied when size is positive and a type-5 item is current; e.g. size 1 with currentType
    // 5 sends 109, while size 1 with currentType 3 replaces the text item.
    if (size > 0 && currentType == 5) {
      if (eventHandler != null) {
        eventHandler.isEquivalent(109, null, null);
      }
    } else {
      if (eventHandler != null) {
        eventHandler.isEquivalent(49, null, null);
      }
      listView.emptyTextGrids();

      EventBundle event = EventBundle.obtain();
      event.put(EventKeys.KEY_VALUE, paster);
      eventHandler.isEquivalent(49, event, null);
      event.recycle();

      listView.setTextGridStatus(paster.getId());
      currentType = paster.getType();
      currentId = paster.getId();
    }
  }

  public final void updateMusic(boolean result, String itemEventName) {
    listView.onPasterDownloaded(result, itemEventName);
  }

  public final void init() {
    createHeader();
    createListView();
    updateStatistics();
  }

  public final void createListView() {
    // The grid panel receives this panel, which implements both event interfaces.
    listView = new PasterGridPanel(getContext(), this);
    // Added after the header and divider, so it fills the height left below them.
    addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public final void createHeader() {
    headerView = new PasterBar(getContext(), this);
    addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(37.5f)));
    divider = new View(getContext());
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, DrawableUtils.dipToPixelsInt(1));
    divider.setLayoutParams(layoutParams);
    divider.setBackgroundColor(0x10FFFFFF);
    this.addView(divider);
  }

  public final void readConfig() {
    String config = SessionState.getConfigValue(ALOHA_MUSIC_PASTER_CATEGORY);
    // Enabled unless the value is exactly "0", so a missing value leaves it enabled.
    categoryEnabled = !"0".equals(config); // disable if =0
  }

  /**
   * Full reset: resetPaster, plus currentType -1, event 110 outward, no remembered item, and
   * category -1 reported.
   */
  public final void clearPaster() {
    resetPaster();
    currentType = -1;
    eventHandler.isEquivalent(110, null, null);
    currentPaster = null;
    VideoReport.reportStickerCategory(-1);
  }

  public void reportSelection() {
    EventBundle eventBack = EventBundle.obtain();
    // Tells the outer handler through event 47 whether the grid panel has a default grid.
    eventBack.put(EventKeys.KEY_VALUE, listView.hasDefaultGrid());
    eventHandler.isEquivalent(47, eventBack, null);
    eventBack.recycle();
  }

  public void reportSelectionAgain() {
    EventBundle eventBack = EventBundle.obtain();
    eventBack.put(EventKeys.KEY_VALUE, listView.hasDefaultGrid());
    eventHandler.isEquivalent(47, eventBack, null);
    eventBack.recycle();
  }

  public final void updateStatistics() {
    // Reports category 3 when the config disabled it, else 5.
    if (!categoryEnabled) {
      VideoReport.reportStickerCategory(3);
    } else {
      VideoReport.reportStickerCategory(5);
    }
  }

  @Override public boolean isEquivalent(int type, EventBundle event, EventBundle callback) {
    boolean handle = false;
    switch (type) {
      case 115: // reset paster
        clearPaster();
        handle = true;
        break;
      case 116: // load paster by paster type
        PasterCategory category = EventBundle.getTyped(event, EventKeys.KEY_VALUE, PasterCategory.class, null);
        handleEffect(category);
        handle = true;
        break;
      case 117: // select text paster
        TemplateItem textItem = EventBundle.getTyped(event, EventKeys.KEY_VALUE, TemplateItem.class, null);
        applyPasterChecked(textItem);
        handle = true;
        break;
      case 118:
        TemplateItem pasterItem = EventBundle.getTyped(event, EventKeys.KEY_VALUE, TemplateItem.class, null);
        applyPaster(pasterItem);
        handle = true;
        break;
      case 19:
        reloadList();
        handle = true;
        break;
      case 119:
        currentId = "";
        handle = true;
        break;
    }
    // Codes handled here return true without being forwarded; any other code goes to the outer
    // handler, and its answer is returned.
    return handle || eventHandler.isEquivalent(type, event, callback);
  }

  public final void updateItem(boolean result, boolean update, String itemId) {
    listView.updateLoadState(result, update, itemId);
  }

  public void handleEvent(TemplateConfig cfg) {
    if (cfg != null) {
      // Prefers the material's effect; only without one does a TemplateItem music entry get
      // applied, and a null config changes nothing.
      if (cfg.getMaterial() != null && cfg.getMaterial().getEffect() != null) {
        applyPasterChecked(cfg.getMaterial().getEffect());
      } else {
        if (cfg.getMusic() instanceof TemplateItem) {
          applyPasterChecked((TemplateItem) cfg.getMusic());
        }
      }
    }
  }

}
