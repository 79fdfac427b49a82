/*
 * Shows the loader's folders in a drop-down list anchored to the top bar and hands the picked
 * folder back to the loader, whose select listener then updates the screen.
 */
package app.editor.importer.gallery;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.aliyun.svideo.editor.R;
import com.aliyun.svideo.media.MediaDir;

import java.util.ArrayList;
import java.util.List;

/**
 * The top bar's folder chooser: a tap on the title lists the folders, a pick shows that folder.
 */
public class GalleryPanel implements View.OnClickListener, AdapterView.OnItemClickListener {
    public final Activity activity;
    public final View topPanel;
    public final GalleryHelper helper;
    public final MediaLoader loader;
    public ListPopupWindow popup;

    public GalleryPanel(Activity activity, View topPanel, GalleryHelper helper, MediaLoader loader) {
        this.activity = activity;
        this.topPanel = topPanel;
        this.helper = helper;
        this.loader = loader;
        topPanel.findViewById(R.id.gallery_title).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        List<MediaDir> dirs = loader.getDirs();
        // With no folders loaded yet, the tap does nothing and no popup is made.
        if (dirs.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (MediaDir dir : dirs) {
            // One label per folder: a folder named Camera with 12 items shows as "Camera (12)".
            names.add(dir.dirName + " (" + dir.fileCount + ")");
        }
        // A new popup is built on each tap, so the labels carry the counts of that moment.
        popup = new ListPopupWindow(activity);
        popup.setAnchorView(topPanel);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        popup.setOnItemClickListener(this);
        popup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        // The position indexes the loader's list as it is now. The labels were built from the same
        // list in the same order, and this holds as long as a reload has not refilled it while the
        // popup was open.
        loader.selectDir(loader.getDirs().get(position));
    }
}
