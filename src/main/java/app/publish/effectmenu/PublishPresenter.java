/*
 * Publish-side operations typed against PublishView2 through BaseModel: volume updates carrying
 * both levels, music picking, content, gallery toggling, filters, exit, publish and draft saving.
 */
package app.publish.effectmenu;

import android.text.Editable;

import com.studio.app.arch.mvp.BaseModel;

/**
 * PublishPresenter
 */
public interface PublishPresenter extends BaseModel<PublishView2> {

	void onVolumeChanged(boolean musicIsChanged, float originVol, float musicVol);
	void openMusicPicker(int from);
	void setContent(Editable content);
	boolean toggleGallery();
	void applyFilter(String filterId, String filterPath, boolean reportFilter);
	void exitPublish();
	void startPublish();
	void saveDraft();

}
