/*
 * Passes one page of local scan results to the view for its tab, always as a successful load,
 * along with the scanner's hasMore flag.
 */
package app.music.clip;

import java.util.List;

import app.effect.model.MusicMaterial;
import app.localmusic.scan.LocalScanner;

public class ScanCallback implements LocalScanner.ScanListener {
    public final MusicTabPresenter presenter;
    public final int tabPosition;

    public ScanCallback(MusicTabPresenter presenter, int tabPosition) {
        this.presenter = presenter;
        this.tabPosition = tabPosition;
    }

    @Override
    public void onScanned(List<MusicMaterial> tracks, boolean hasMore) {
        if (this.presenter.view != null) {
            this.presenter.view.setTabLoadResult(this.tabPosition, tracks, true, hasMore);
        }
    }
}
