/*
 * Headless fragment that starts selection intents through IntentHelper and routes onActivityResult
 * back to a single ResultHandler. Each request replaces the stored handler, so only the most
 * recent request gets a result. For crop and file captures, the output uri is kept in photoUri
 * because those results come back without data. When the media type has no direct capture, a
 * ChooserPopup lets the user choose one.
 */
package app.picker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import app.crop.CropConfig;
import app.list.ListConfig;
import app.media.MediaInfo;
import app.picker2.PickerConfig;
import app.popup.ChooserPopup;

import java.util.List;

public class SelectorFragment extends Fragment {
    /**
     * Switch cases need these to stay compile-time constants. SelectorListenerAdapter repeats 103
     * to 105 as literals, so changing any of them means changing both places.
     */
    private final int requestMultiPick = 101;
    private final int requestCrop = 102;
    private final int requestImageCapture = 103;
    private final int requestVideoCapture = 104;
    private final int requestAudioCapture = 105;

    /**
     * Output uri of the pending crop or image/video capture. SelectorListenerAdapter also sets it.
     */
    Uri photoUri;

    private IntentHelper intentHelper = new IntentHelper(this);

    IntentHelper getIntentHelper() {
        return intentHelper;
    }

    ResultHandler handler;

    ChooserPopup popup;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no handler, the result is dropped and photoUri is left as it is.
        if (handler == null) return;

        // Any result other than RESULT_OK, including cancellation, reaches the handler with a null
        // payload.
        if (resultCode != Activity.RESULT_OK) {
            handler.onResult(resultCode, null);
        } else {
            switch (requestCode) {
                case requestMultiPick:
                    List<MediaInfo> pickedInfoList = intentHelper.parseResults(data);
                    handler.onResult(resultCode, pickedInfoList);
                    break;

                case requestCrop:
                case requestImageCapture:
                case requestVideoCapture:
                    // With EXTRA_OUTPUT set, the result carries no data, so the item is read from
                    // the uri saved when the request started.
                    MediaInfo capturedInfo = intentHelper.loadItem(photoUri);
                    handler.onResult(resultCode, capturedInfo);
                    break;

                case requestAudioCapture:
                    // Audio capture writes no output file, so the recording's uri is read from the
                    // result Intent.
                    capturedInfo = intentHelper.loadItem(data.getData());
                    handler.onResult(resultCode, capturedInfo);
                    break;
            }
        }
        // Cleared after each delivered result so that a later request cannot pick up an old output
        // uri.
        photoUri = null;
    }

    public void multiPick(ResultHandler<List<MediaInfo>> handler, ListConfig request) {
        this.handler = handler;
        intentHelper.startMultiPick(requestMultiPick, request);
    }

    public void crop(ResultHandler<MediaInfo> handler, CropConfig request) {
        this.handler = handler;
        photoUri = intentHelper.startCrop(requestCrop, request);
    }

    public void capture(ResultHandler<MediaInfo> handler, PickerConfig request) {
        this.handler = handler;
        MediaType2 mediaType = request.mediaType;
        if (mediaType == MediaType2.IMAGE) {
            photoUri = intentHelper.startImageCapture(requestImageCapture, request, handler);
        } else if (mediaType == MediaType2.VIDEO) {
            photoUri = intentHelper.startVideoCapture(requestVideoCapture, request, handler);
        } else if (mediaType == MediaType2.AUDIO) {
            intentHelper.startAudioCapture(requestAudioCapture, request, handler);
        } else {
            // The popup is created once and reused. Its listener is replaced on each call, so it
            // always carries the latest request and handler.
            if (popup == null) {
                popup = new ChooserPopup(getActivity());
            }
            popup.setListener(new SelectorListenerAdapter(this, request, handler));
            popup.showAsDropDown(getView());
        }
    }
}
