/*
 * Responds to the image grid on the publish screen. Tapping an image opens a preview activity,
 * named by its class, with the full image list and the tapped index. Tapping add builds a
 * SelectionCreator with fixed options and a count derived from the grid size.
 */
package app.listener;

import android.content.Intent;

import com.ralrafen.SelectionCreator;
import com.cyrano.openbox.activity.PublishActivity;

import d.p.a_2;
import d.p.b_2;
import d.p.c.a.c_2;
import app.feed.adapter.ImageGridAdapter;

import java.util.ArrayList;
import com.cyrano.openbox.R;

public class PublishActionListener implements ImageGridAdapter.ImageActionListener {

    public final PublishActivity publishActivity;

    public PublishActionListener(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }

    @Override
    public void onImageClick(int position) {
        // Out-of-range positions, such as a stale index after items were removed, are ignored.
        if (position >= 0 && position < PublishActivity.getMediaAdapter(publishActivity).getItemCount()) {
            Intent navigation = new Intent();
            navigation.setClassName(publishActivity, "com.aliyun.svideo.editor.PreviewActivity");
            // The cast needs getData to return an ArrayList at run time, not just any List.
            navigation.putStringArrayListExtra("imageList", (ArrayList<String>) PublishActivity.getMediaAdapter(publishActivity).getData());
            navigation.putExtra("position", position);
            navigation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            publishActivity.startActivity(navigation);
        }
    }

    @Override
    public void onAddClick() {
        SelectionCreator creator = a_2.from(publishActivity).c(b_2.ega());
        creator.od(true);
        creator.ld(true);
        creator.a(new c_2(true, publishActivity.getPackageName() + ".provider"));
        creator.md(true);
        // The value passed is 10 minus the images already in the grid, so 3 images present gives
        // 7.
        creator._g(10 - PublishActivity.getMediaAdapter(publishActivity).getItemCount());
        creator.xa(0.8f);
        creator.nd(true);
        creator.kd(true);
        creator.ah(R.style.MediaPickerTheme);
        creator.a(new d.p.a.a.a_2());
        creator.Zg(3);
    }

}
