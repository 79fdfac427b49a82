/*
 * Receives clipped bitmaps and writes each usable one to a .jpg-named file in the app's external
 * cache directory. It then appends the written paths to the publish screen's media adapter in
 * input order.
 */
package app.listener;

import com.cyrano.openbox.activity.PublishActivity;

import app.util3.FileUtils2;
import app.video.template.ClipResultCallback;
import d.x.a.label.LabeledBitmap;

import java.io.File;
import java.util.ArrayList;

public class PublishCompressCallback implements ClipResultCallback {

    public final PublishActivity publishActivity;

    public PublishCompressCallback(PublishActivity publishActivity) {
        this.publishActivity = publishActivity;
    }

    @Override
    public void onResult(final boolean success, LabeledBitmap[] labeledBitmaps) {
        String filePath;
        ArrayList<String> fileList = new ArrayList<>();
        // Entries that are null, have no bitmap or are recycled are skipped, so the appended list
        // can be shorter than the input. For example, 3 bitmaps with one recycled add 2 paths.
        for (int i = 0; i < labeledBitmaps.length; i++) {
            // index keeps names unique when several bitmaps are saved within the same millisecond
            File file = new File(publishActivity.getExternalCacheDir(), System.currentTimeMillis() + "_" + i + ".jpg");
            filePath = file.getAbsolutePath();
            if (labeledBitmaps[i] != null && labeledBitmaps[i].mBitmap != null && !labeledBitmaps[i].mBitmap.isRecycled()) {
                FileUtils2.saveBitmap(filePath, labeledBitmaps[i].mBitmap);
                fileList.add(filePath);
            }
        }

        PublishActivity.getMediaAdapter(publishActivity).appendData(fileList);
    }

}
