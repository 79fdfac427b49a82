package com.aliyun.svideo.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.editor.importer.model.ImportConfig;

/**
 * Stand-in for the Aliyun SDK demo's photo crop screen (its crop engine is not served): it crops
 * nothing and at once returns the photo's path as "crop_path".
 */
public class AliyunImageCropActivity extends Activity {

    public static void startImageCropForResult(Activity activity, ImportConfig config, int requestCode) {
        Intent intent = new Intent(activity, AliyunImageCropActivity.class);
        intent.putExtra("image_path", config.getMediaItem().filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("crop_path", getIntent().getStringExtra("image_path"));
        setResult(RESULT_OK, data);
        finish();
    }
}
