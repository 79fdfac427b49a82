/*
 * Turns a material list reply into a tab's load result. A reply is parsed into the list and
 * reported as loaded, while a request error reports failure with no list. Neither case reports
 * more pages.
 */
package app.music.clip;

import java.util.List;

import app.effect.model.MusicMaterial;
import app.net.request.Listener;
import app.net.request.RequestError;
import app.net.request.Result;
import app.preload.parser.MaterialListParser;

public class ListLoadCallback implements Listener<String> {
    public final MusicTabPresenter presenter;
    public final int tabPosition;

    public ListLoadCallback(MusicTabPresenter presenter, int tabPosition) {
        this.presenter = presenter;
        this.tabPosition = tabPosition;
    }

    @Override
    public void onResult(Result<String> result) {
        // A null result still counts as a successful load, with a null list.
        List<MusicMaterial> materials = null;
        if (result != null) {
            materials = MaterialListParser.parseMaterialList(result.getResult());
        }
        if (this.presenter.view != null) {
            this.presenter.view.setTabLoadResult(this.tabPosition, materials, true, false);
        }
    }

    @Override
    public void onError(RequestError error) {
        if (this.presenter.view != null) {
            this.presenter.view.setTabLoadResult(this.tabPosition, null, false, false);
        }
    }
}
