package com.aliyun.svideo.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.editor.importer.model.ImportConfig;
import app.editor.importer.model.MediaItem;

/**
 * Stand-in for the Aliyun SDK demo's video crop screen (its crop engine is not served): it crops
 * nothing and at once returns the clip as it is ("crop_path", "duration", "start_time").
 */
public class AliyunVideoCropActivity extends Activity {

    public static void startVideoCropForResult(Activity activity, ImportConfig config, int requestCode) {
        MediaItem item = config.getMediaItem();
        Intent intent = new Intent(activity, AliyunVideoCropActivity.class);
        intent.putExtra("video_path", item.filePath);
        intent.putExtra("video_duration", (long) item.duration);
        intent.putExtra("start_time", item.startTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("crop_path", getIntent().getStringExtra("video_path"));
        data.putExtra("duration", getIntent().getLongExtra("video_duration", 0));
        data.putExtra("start_time", getIntent().getLongExtra("start_time", 0));
        setResult(RESULT_OK, data);
        finish();
    }
}
