/*
 * Presenter-side contract for the publish screen; it also acts as an ItemPredicate and
 * ItemEquivalence, and attachViews binds the V and M types. The effect-menu listeners call into
 * it. The seek listeners call onVolumeChanged, the title watcher calls setPublishText, and the
 * menu lists call onMenuItemSelected and onMenuItemLongClick. TopicClickListener reads getLocation
 * to choose between clearing a location and opening the search.
 */
package app.publish.effectmenu;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.studio.app.arch.mvp.BasePresenter;
import app.location.PoiLocation;
import app.pool.ItemEquivalence;
import app.pool.ItemPredicate;

/**
 * PublishView2
 */
public interface PublishView2<V, M> extends BasePresenter, ItemPredicate, ItemEquivalence {

	void setRotateEnabled(boolean enabled);
	void setOriginProgress(int progress, int max);
	void setPublishText(Editable content);
	void setMusicItemEnabled(boolean enabled);

	void onMenuItemSelected(AdapterView<?> parent, View view, int position,
			long id);
	void setMusicProgress(int progress, int max);
	void onVolumeChanged(boolean musicIsChanged);
	String getPublishTitle();
	void setPublishTitle(String text);

	void setTopicOnClickListener(View.OnClickListener listener);
	void saveDraft();
	void setTopicTag(CharSequence topicText);
	public PoiLocation getLocation();
	void setLocation(PoiLocation location);
	void hideTopicSuggestion();

	void setOriginVolumeEnabled(boolean enabled);

	void setMusicVolumeEnabled(boolean enabled);
	int getActivePopShow();
	void onMenuItemLongClick(AdapterView<?> parent, View view, int position,
			long id);
	void toggleSaveToGallery();
	void attachViews(V view, M model);
	void requestAdList();
	void publish();
	void exitPublish();
	public void setTopicVisible(boolean visible);
}
