/*
 * Builds and launches the system intents for picking, capturing and cropping media through the
 * owning Fragment, and turns returned uris into MediaInfo through MediaInfoReader. Capture and
 * crop write to a file named after the current millisecond in request.tag, which defaults to the
 * public DCIM directory. When no app can handle an image, video or audio capture intent, the
 * handler gets RESULT_CANCELED right away instead of an activity being started. SelectorFragment
 * stores the returned file uris and reads them back once the result arrives.
 */
package app.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import app.crop.CropConfig;
import app.list.ListConfig;
import app.media.MediaInfo;
import app.media.MediaInfoReader;
import app.picker2.PickerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntentHelper {
    private Fragment fragment;

    /**
     * Absolute path of the public DCIM directory. It is the output folder when a request gives no
     * tag.
     */
    private String defaultDirectory;

    public IntentHelper(Fragment fragment) {
        this.fragment = fragment;
        defaultDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    // Newer platforms need a content:// uri from the FileProvider instead of a file:// uri
    public final Uri getFileUri(File file) {
        // SDK_INT up to M (23) gets a plain file uri. Above that, getUriForFile needs a
        // FileProvider declared under the authority packageName + ".provider", and it throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Uri.fromFile(file);
        } else {
            Activity activity = fragment.getActivity();
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        }
    }


    public void startMultiPick(int requestCode, ListConfig request) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(request.mediaType.getMimeType());
        // Depending on the app that handles it, the picked items come back either in getData or in
        // ClipData, so parseResults reads both.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request.multiSelect);
        fragment.startActivityForResult(intent, requestCode);
    }

    public Uri startImageCapture(int requestCode, PickerConfig request, ResultHandler handler) {
        // This changes the caller's request: a null tag is replaced by the DCIM path, so later
        // calls with the same request reuse that folder.
        if (request.tag == null) request.tag = defaultDirectory;
        String time = String.valueOf(System.currentTimeMillis());
        // Example: a millisecond value of 12345 gives the file 12345.png inside request.tag.
        File file = new File(request.tag, time + ".png");
        Uri uri = getFileUri(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            // The read and write grants let the camera app write to a content uri from getFileUri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            fragment.startActivityForResult(intent, requestCode);
        } else if (handler != null) {
            handler.onResult(Activity.RESULT_CANCELED, null);
        }
        // Whichever uri went into the intent, a file uri for the same path is returned, and
        // SelectorFragment later reads the capture from it.
        return Uri.fromFile(file);
    }

    public Uri startVideoCapture(int requestCode, PickerConfig request, ResultHandler handler) {
        if (request.tag == null) request.tag = defaultDirectory;
        String time = String.valueOf(System.currentTimeMillis());
        File file = new File(request.tag, time + ".mp4");
        Uri uri = getFileUri(file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // maxCount is reused as EXTRA_DURATION_LIMIT (seconds) and is only sent when positive.
            // With zero or less, the recorder's own limit applies.
            if (request.maxCount > 0) {
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, request.maxCount);
            }
            // enabled picks EXTRA_VIDEO_QUALITY 1 (high) when true and 0 (low) otherwise.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, request.enabled ? 1 : 0);
            fragment.startActivityForResult(intent, requestCode);
        } else if (handler != null) {
            handler.onResult(Activity.RESULT_CANCELED, null);
        }
        return Uri.fromFile(file);
    }

    public void startAudioCapture(int requestCode, PickerConfig request, ResultHandler handler) {
        // No output file is supplied. The recording's uri comes back in the result Intent's data
        // instead.
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (handler != null) {
            handler.onResult(Activity.RESULT_CANCELED, null);
        }
    }


    /**
     * data must be non-null. The single getData item goes first, then each ClipData item in order.
     * Nothing is de-duplicated, so an item present in both is read twice.
     */
    public List<MediaInfo> parseResults(Intent data) {
        List<MediaInfo> pickedInfo = new ArrayList<>();
        if (data.getData() != null) {
            MediaInfo mediaInfo = loadItem(data.getData());
            pickedInfo.add(mediaInfo);
        }
        if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                MediaInfo mediaInfo = loadItem(item.getUri());
                pickedInfo.add(mediaInfo);
            }
        }
        return pickedInfo;
    }

    /**
     * Resolves the uri through the MediaInfoReader tied to the fragment's current Activity, so the
     * fragment must still be attached.
     */
    public MediaInfo loadItem(Uri uri) {
        return MediaInfoReader.get(fragment.getActivity()).readMediaInfo(uri);
    }

    public Uri startCrop(int requestCode, CropConfig request) {
        if (request.tag == null) request.tag = defaultDirectory;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(System.currentTimeMillis());
        // The extension follows compressFormat: WEBP gives .webp, PNG gives .png, and any other
        // format, including JPEG, gives .jpg.
        Bitmap.CompressFormat format = request.compressFormat;
        if (format == Bitmap.CompressFormat.WEBP) {
            stringBuilder.append(".webp");
        } else if (format == Bitmap.CompressFormat.PNG) {
            stringBuilder.append(".png");
        } else {
            stringBuilder.append(".jpg");
        }
        // The crop output always uses a file uri, never getFileUri, whatever the SDK level.
        Uri uri = Uri.fromFile(new File(request.tag, stringBuilder.toString()));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The image to crop is request.outputUri. The cropped result goes to the file uri built
        // above.
        intent.setDataAndType(request.outputUri, MediaType2.IMAGE.getMimeType());
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", request.aspectX);
        intent.putExtra("aspectY", request.aspectY);
        intent.putExtra("outputX", request.outputWidth);
        intent.putExtra("outputY", request.outputHeight);
        intent.putExtra("scale", request.scale);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", request.compressFormat);
        intent.putExtra("noFaceDetection", true);
        // Because return-data is false, no bitmap comes back in the result; SelectorFragment reads
        // the output file from the returned uri.
        intent.putExtra("return-data", false);
        fragment.startActivityForResult(intent, requestCode);
        return uri;
    }
}
