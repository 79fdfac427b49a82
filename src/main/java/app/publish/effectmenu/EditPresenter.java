/*
 * Contract for the publish editor screen, typed against PublishView2 through BaseView. Its setters
 * push state into the screen: the original and music seek ranges, title, topic tag, menus, search
 * and topic visibility, draft icon and navigation buttons. Its getters read back what the user
 * chose, such as the title, the two volume levels, search visibility and whether the content was
 * clicked.
 */
package app.publish.effectmenu;

import android.view.View;
import android.widget.AdapterView;

import app.ads.api.AdListResult;
import com.studio.app.arch.mvp.BaseView;
import app.pool.ItemEquivalence;
import app.floatmenu.MenuAdapter;
import app.floatmenu.CircleMenuItem.MenuItemData;

import java.util.List;

/**
 * Publish editor view contract, bound to a PublishView2. It covers the progress range, title,
 * topic, menus, search and volume.
 */
public interface EditPresenter extends BaseView<PublishView2> {

	public void setOriginProgress(int progress, int max);

	public void setBlurVideoTip(String rsName);
	
	public void setPublishTitle(String text);
	public String getPublishTitle();
	
	public void setTopicTag(CharSequence tag);
	
	/**
	 * Also declared on PublishView2, so both sides of the contract can report which pop-up is
	 * showing.
	 */
	public int getActivePopShow() ;
	
	public void hideSearchView();
	public void reloadLocations();
	public void hideTopicSuggestion();
		
	public float getOriginVolume();
	public float getMusicVolume();
	
	void setLocalMusic(String localMusicTag);
	
	public void setVideoModeEnabled(boolean videoMode);
	void setOriginVolumeEnabled(boolean enabled);
	void showVolumePanel();
	void setMusicProgress(int progress, int max);
	void setVideoMode(boolean isVideo);
	public void setMenuItem(int index ,MenuItemData item);
	public void setMusicVolumeEnabled(boolean enabled);
	public void setSearchVisible(boolean visible);
	public MenuAdapter getMenuAdapter();
	public void showFilterOptions();
	public void setMenus(List<MenuItemData> menus);
	public void setLvMenusVisibility(int visibility);
	public int getSearchViewVisable();
	public void setPublishContentClicked(boolean isContentClicked);
	public boolean getPublishContentClicked();
	public void showTopicSuggestion(AdListResult adInfo);

	void notifyMenusChanged();
	
	public void setTopicVisible(boolean visible);
	public android.view.View getView();
	/**
	 * Receives an ItemEquivalence along with the clicked list position; PublishView2 itself
	 * extends ItemEquivalence, so a presenter can pass itself here.
	 */
	public void onMenuClicked(ItemEquivalence editPager, AdapterView<?> parent,
			int position);

	/**
	 * True hides the next and close buttons, false shows them again.
	 */
	void setNavButtonsHidden(boolean hideButtons);
	public void setTopicOnClickListener(View.OnClickListener listener);
	public void setDraftIcon(int selectRes);
}
