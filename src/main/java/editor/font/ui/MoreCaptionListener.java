/*
 * Opens the more-captions screen for a result with request code 1001, and the picker's context
 * must be an Activity for the cast to succeed.
 */
package editor.font.ui;

import android.app.Activity;
import android.content.Intent;

import com.aliyun.svideo.editor.effectmanager.MoreCaptionActivity;

public class MoreCaptionListener implements CaptionListAdapter.CaptionMoreListener {
    public final FontPickerView picker;

    public MoreCaptionListener(FontPickerView fontPickerView) {
        this.picker = fontPickerView;
    }

    @Override
    public void onMoreClick() {
        Intent intent = new Intent(picker.getContext(), MoreCaptionActivity.class);
        ((Activity) picker.getContext()).startActivityForResult(intent, 1001);
    }
}
