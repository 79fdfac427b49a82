/*
 * Handles taps in the template album grid. After bounds and setup checks it enforces the
 * template's photo limit, reports whether the tap selects or deselects, and toggles the item in
 * both the grid and the footer so the two selections stay in step.
 */
package app.template.album;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.uc.aloha.R;

import app.media3.album.MediaAlbum;
import app.net.util.DrawableUtils;
import app.tracking.VideoReport;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    public final TemplateAlbumView albumView;

    public AlbumItemClickListener(TemplateAlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null || TemplateAlbumView.getAlbumGrid(albumView) == null) {
            return;
        }
        // Positions outside the grid adapter's range are ignored.
        if (position < 0 || position >= TemplateAlbumView.getAlbumGrid(albumView).getAdapterCount()) {
            // position index out of index
            return;
        }
        // 当前点击的图片
        MediaAlbum item = TemplateAlbumView.getAlbumGrid(albumView).getItemAt(position);
        // Template info arrives through setTemplateMaterialInfo; until then taps do nothing.
        if (TemplateAlbumView.getMaterialInfo(albumView) == null) {
            return;
        }
        // sortOrder acts as the limit: with a limit of 3 and 3 selected, tapping an unselected
        // item shows the toast and stops, while tapping one of the 3 falls through and deselects
        // it.
        if (TemplateAlbumView.getAlbumGrid(albumView).getSelectedCollectionCount() == TemplateAlbumView.getMaterialInfo(albumView).sortOrder
                && !TemplateAlbumView.getAlbumGrid(albumView).isSelected(item)) {
            // 如果已经选中的文件数量已达到模板照片数量上限，且
            // 当前点击的文件并没有选中
            // 提示只能选择数量为&数量&的照片
            Toast.makeText(albumView.getContext(),
                    String.format(DrawableUtils.getString(R.string.template_my_album_select_image), TemplateAlbumView.getMaterialInfo(albumView).sortOrder),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The report is chosen from the state before the toggle.
        if (TemplateAlbumView.getAlbumGrid(albumView).isSelected(item)) {
            VideoReport.reportFormworkDeletePhoto();
        } else {
            VideoReport.reportFormworkChoosePhoto();
        }
        // A null item has already been reported above but is toggled nowhere.
        if (item != null) {
            // 切换item的选中状态
            TemplateAlbumView.getAlbumGrid(albumView).toggle(item);
            TemplateAlbumView.getFooter(albumView).toggleSelection(item);
        }
    }
}
