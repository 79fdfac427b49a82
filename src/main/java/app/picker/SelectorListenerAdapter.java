/*
 * Turns the ChooserPopup selection into the matching IntentHelper capture, using the request and
 * handler captured when the popup was shown. The literal request codes 105, 103 and 104 are the
 * same as SelectorFragment's audio, image and video codes, so results go to the same branches of
 * its onActivityResult.
 */
package app.picker;

import app.picker2.PickerConfig;
import app.popup.ChooserPopup;

public class SelectorListenerAdapter implements ChooserPopup.ChooserListener {
    private final SelectorFragment selectorFragment;
    private final PickerConfig request;
    private final ResultHandler handler;

    public SelectorListenerAdapter(SelectorFragment selectorFragment, PickerConfig request, ResultHandler handler) {
        this.selectorFragment = selectorFragment;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void onAudioTaken() {
        selectorFragment.getIntentHelper().startAudioCapture(105, request, handler);
    }

    @Override
    public void onImageTaken() {
        // The returned file uri is stored in photoUri because onActivityResult reads image and
        // video results from it. Audio needs nothing stored.
        selectorFragment.photoUri = selectorFragment.getIntentHelper().startImageCapture(103, request, handler);
    }

    @Override
    public void onVideoTaken() {
        selectorFragment.photoUri = selectorFragment.getIntentHelper().startVideoCapture(104, request, handler);
    }
}
