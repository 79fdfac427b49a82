/*
 * Ends a material download for EditPresenter. On failure it shows the template download error
 * toast, and on success it sends the material on. The loading indicator is dismissed in both
 * cases.
 */
package app.music.clip;

import android.widget.Toast;

import com.uc.aloha.R;

import app.download3.DownloadManager;
import app.effect.model.Material;
import app.net.util.DrawableUtils;

public class ErrorToastCallback implements DownloadManager.DownloadListener {
    public final EditPresenter presenter;
    public final Material material;

    public ErrorToastCallback(EditPresenter presenter, Material material) {
        this.presenter = presenter;
        this.material = material;
    }

    @Override
    public void onDownloadResult(boolean success, String name, int type, String path, long downloaded, Object extra) {
        if (!success) {
            // The early return keeps sendMaterial off the failure path.
            Toast.makeText(EditPresenter.getContext(this.presenter), DrawableUtils.getString(R.string.template_download_error), Toast.LENGTH_SHORT).show();
            EditPresenter.dismissLoading(this.presenter);
            return;
        }
        EditPresenter.sendMaterial(this.presenter, this.material);
        EditPresenter.dismissLoading(this.presenter);
    }
}
