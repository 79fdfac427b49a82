package com.aliyun.svideo.editor.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the Aliyun short-video editor's cover picker screen (not served). It takes the video
 * from the "vidseo_path" extra (the key its caller sends), shows the frame at the slider's time and,
 * on confirm, writes that frame as a JPEG into the cache directory and returns RESULT_OK with its
 * path under "thumbnail". Back returns RESULT_CANCELED.
 */
public class CoverEditActivity extends Activity {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private ImageView preview;
    private Bitmap frame;
    private long durationMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("vidseo_path");
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                showFrame(durationMs * progress / 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        root.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView confirm = new TextView(this);
        confirm.setText("完成");
        confirm.setGravity(Gravity.CENTER);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showFrame(0);
    }

    private void showFrame(long timeMs) {
        Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (bitmap != null) {
            frame = bitmap;
            preview.setImageBitmap(bitmap);
        }
    }

    private void confirm() {
        if (frame == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File out = new File(getCacheDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("thumbnail", out.getAbsolutePath()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
