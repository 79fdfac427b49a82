/*
 * Reports each toggle of the image checkbox as an analytics event, with imagestatus "2" when
 * checked and "1" when unchecked.
 */
package editor.media.listeners;

import android.widget.CompoundButton;

import com.aliyun.svideo.editor.MediaActivity;

import app.analytics.Analytics;

public class ImageCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MediaActivity activity;

    public ImageCheckChangeListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Analytics instance = Analytics.getInstance();
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent2201("Oimage_Click");
        event.putString("imagestatus", isChecked ? "2" : "1");
        instance.trackEvent(event);
    }
}
